package com.evvania.core;

/**
 * A task: a position to hold for a production event, with the employee assigned to it.
 */
public class Task extends AbstractCalendarEvent {

  private Position position;
  private ProductionEvent productionEvent;
  private Employee employee;
  private boolean locked;

  /**
   * Return the position.
   */
  public Position getPosition() {
    return position;
  }

  public void setPosition(Position position) {
    Position old = this.position;
    this.position = position;
    firePropertyChange("position", old, position);
  }

  /**
   * Return the production event.
   */
  public ProductionEvent getProductionEvent() {
    return productionEvent;
  }

  public void setProductionEvent(ProductionEvent productionEvent) {
    ProductionEvent old = this.productionEvent;
    this.productionEvent = productionEvent;
    firePropertyChange("productionEvent", old, productionEvent);
  }

  /**
   * Return the employee assigned, or null.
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
   * Return true when the employee is locked on this task.
   */
  public boolean getLocked() {
    return locked;
  }

  public void setLocked(boolean locked) {
    boolean old = this.locked;
    this.locked = locked;
    firePropertyChange("locked", old, locked);
  }
}
