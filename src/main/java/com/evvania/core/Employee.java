package com.evvania.core;

import com.patrikdufresne.managers.ManagedObject;

import java.util.Date;

/**
 * An employee. The earlier the hire date, the more senior the employee.
 */
public class Employee extends ManagedObject {

  private String firstname;
  private String lastname;
  private Date hireDate;
  private boolean preferredSeniority;
  private Date archivedDate;

  /**
   * Return the first name.
   */
  public String getFirstname() {
    return firstname;
  }

  public void setFirstname(String firstname) {
    String old = this.firstname;
    this.firstname = firstname;
    firePropertyChange("firstname", old, firstname);
  }

  /**
   * Return the last name.
   */
  public String getLastname() {
    return lastname;
  }

  public void setLastname(String lastname) {
    String old = this.lastname;
    this.lastname = lastname;
    firePropertyChange("lastname", old, lastname);
  }

  /**
   * Return the hire date.
   */
  public Date getHireDate() {
    return hireDate;
  }

  public void setHireDate(Date hireDate) {
    Date old = this.hireDate;
    this.hireDate = hireDate;
    firePropertyChange("hireDate", old, hireDate);
  }

  /**
   * Return true when the employee has the preferred seniority.
   */
  public boolean getPreferredSeniority() {
    return preferredSeniority;
  }

  public void setPreferredSeniority(boolean preferredSeniority) {
    boolean old = this.preferredSeniority;
    this.preferredSeniority = preferredSeniority;
    firePropertyChange("preferredSeniority", old, preferredSeniority);
  }

  /**
   * Return the date the employee was archived, or null.
   */
  public Date getArchivedDate() {
    return archivedDate;
  }

  public void setArchivedDate(Date archivedDate) {
    Date old = this.archivedDate;
    this.archivedDate = archivedDate;
    firePropertyChange("archivedDate", old, archivedDate);
  }
}
