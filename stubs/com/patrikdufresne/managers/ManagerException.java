/*
 * Replacement of the maker's managers library (stand-in written from its callers).
 */
package com.patrikdufresne.managers;

/**
 * Thrown when the managers cannot read or write the database.
 */
public class ManagerException extends Exception {

  private static final long serialVersionUID = 1L;

  public ManagerException(String message) {
    super(message);
  }

  public ManagerException(Throwable cause) {
    super(cause);
  }

  public ManagerException(String message, Throwable cause) {
    super(message, cause);
  }
}
