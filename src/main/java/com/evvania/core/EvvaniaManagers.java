/*
 * Creates one manager per stored class, each given this object so managers can reach one another
 * through these getters. ShiftManager uses the task and production event managers, and
 * ProductionEventManager uses the product position and task managers. Field initializers run only
 * after super(url, create) returns, so the managers are built once the database has been opened or
 * created.
 */
package com.evvania.core;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.managers.Managers;

/**
 * The managers of one Evvania database, one manager for each class of object.
 */
public class EvvaniaManagers extends Managers {

  /**
   * Settings are looked up by name with a scan over every stored setting, so this manager keeps no
   * cache of its own.
   */
  private final ApplicationSettingManager applicationSettingManager = new ApplicationSettingManager(this);
  private final ObjectManager<Employee> employeeManager = new ObjectManager<Employee>(this, Employee.class);
  private final ObjectManager<EmployeePreference> employeePreferenceManager = new ObjectManager<EmployeePreference>(
      this, EmployeePreference.class);
  /**
   * Absences use CalendarEventManager rather than the plain ObjectManager, so they can be listed
   * by a start and end date.
   */
  private final CalendarEventManager<NonAvailability> nonAvailabilityManager = new CalendarEventManager<NonAvailability>(
      this, NonAvailability.class);
  private final ObjectManager<Position> positionManager = new ObjectManager<Position>(this, Position.class);
  /**
   * Products, production events, shifts and tasks have their own manager subclasses because they
   * carry extra behaviour: product tables per shift, tasks created when a production event is
   * added, task times moved when a shift is updated, and events and tasks removed with their
   * shift.
   */
  private final ProductManager productManager = new ProductManager(this);
  private final ObjectManager<ProductPosition> productPositionManager = new ObjectManager<ProductPosition>(this,
      ProductPosition.class);
  private final ProductionEventManager productionEventManager = new ProductionEventManager(this);
  private final ObjectManager<Qualification> qualificationManager = new ObjectManager<Qualification>(this,
      Qualification.class);
  private final ObjectManager<Section> sectionManager = new ObjectManager<Section>(this, Section.class);
  private final ShiftManager shiftManager = new ShiftManager(this);
  private final TaskManager taskManager = new TaskManager(this);
  private final ObjectManager<Team> teamManager = new ObjectManager<Team>(this, Team.class);

  /**
   * Open or create a database.
   * 
   * @param url
   *          the path of the database file.
   * @param create
   *          true to create a new empty database, false to open an existing one.
   */
  public EvvaniaManagers(String url, boolean create) throws ManagerException {
    // Passing true creates a new empty database at the path, while false opens an existing one.
    super(url, create);
  }

  public ApplicationSettingManager getApplicationSettingManager() {
    return applicationSettingManager;
  }

  public ObjectManager<Employee> getEmployeeManager() {
    return employeeManager;
  }

  public ObjectManager<EmployeePreference> getEmployeePreferenceManager() {
    return employeePreferenceManager;
  }

  public CalendarEventManager<NonAvailability> getNonAvailabilityManager() {
    return nonAvailabilityManager;
  }

  public ObjectManager<Position> getPositionManager() {
    return positionManager;
  }

  public ProductManager getProductManager() {
    return productManager;
  }

  public ObjectManager<ProductPosition> getProductPositionManager() {
    return productPositionManager;
  }

  public ProductionEventManager getProductionEventManager() {
    return productionEventManager;
  }

  public ObjectManager<Qualification> getQualificationManager() {
    return qualificationManager;
  }

  public ObjectManager<Section> getSectionManager() {
    return sectionManager;
  }

  public ShiftManager getShiftManager() {
    return shiftManager;
  }

  public TaskManager getTaskManager() {
    return taskManager;
  }

  public ObjectManager<Team> getTeamManager() {
    return teamManager;
  }
}
