package com.evvania.core.comparators;

import com.evvania.core.Employee;

import java.util.Comparator;
import java.util.Date;

/**
 * Comparators of employees.
 */
public class EmployeeComparators {

  private EmployeeComparators() {
    // Static helpers.
  }

  /**
   * Most senior first: the earliest hire date, then by name.
   */
  public static Comparator<Employee> bySeniority() {
    return Comparator.comparing(Employee::getHireDate, Comparator.nullsLast(Comparator.<Date> naturalOrder()))
        .thenComparing(Employee::getLastname, Comparator.nullsLast(Comparator.<String> naturalOrder()))
        .thenComparing(Employee::getFirstname, Comparator.nullsLast(Comparator.<String> naturalOrder()));
  }
}
