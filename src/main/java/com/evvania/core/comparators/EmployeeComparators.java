package com.evvania.core.comparators;

import com.evvania.core.Employee;

import java.util.Comparator;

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
    return new KeyComparator<Employee>() {

      @Override
      protected Comparable<?>[] keys(Employee employee) {
        return new Comparable<?>[] { employee.getHireDate(), employee.getLastname(), employee.getFirstname() };
      }
    };
  }
}
