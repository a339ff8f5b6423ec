package com.evvania.ui.viewers;

import com.evvania.core.Employee;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

/**
 * Helpers to show the employees.
 */
public class EmployeeViewerUtils {

  private EmployeeViewerUtils() {
    // Static helpers.
  }

  /**
   * Return the name shown for the employee: "Firstname Lastname", without a missing part.
   */
  public static String getName(Employee employee) {
    String firstname = employee.getFirstname() != null ? employee.getFirstname() : "";
    String lastname = employee.getLastname() != null ? employee.getLastname() : "";
    return (firstname + " " + lastname).trim();
  }

  /**
   * Return a converter from an employee to its name; no employee gives an empty text.
   */
  public static IConverter fullnameConverter() {
    return new Converter(Employee.class, String.class) {

      @Override
      public Object convert(Object fromObject) {
        return fromObject instanceof Employee ? getName((Employee) fromObject) : "";
      }
    };
  }
}
