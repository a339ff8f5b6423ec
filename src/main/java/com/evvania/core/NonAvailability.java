package com.evvania.core;

/**
 * An absence of an employee.
 */
public class NonAvailability extends AbstractCalendarEvent {

  private Employee employee;
  private String summary;
  private boolean visible;

  /**
   * Return the employee.
   */
  public Employee getEmployee() {
    return employee;
  }

  public void setEmployee(Employee employee) {
    Employee old = this.employee;
    this.employee = employee;
    firePropertyChange("employee", old, employee);
  }

  /**
   * Return the reason.
   */
  public String getSummary() {
    return summary;
  }

  public void setSummary(String summary) {
    String old = this.summary;
    this.summary = summary;
    firePropertyChange("summary", old, summary);
  }

  /**
   * Return true to show the absence when printing the reports.
   */
  public boolean getVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    boolean old = this.visible;
    this.visible = visible;
    firePropertyChange("visible", old, visible);
  }
}
