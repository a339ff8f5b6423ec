package com.evvania.core;

import com.patrikdufresne.managers.ManagerException;
import com.evvania.core.planif.GeneratePlanifContext;

/**
 * Manager of the tasks.
 */
public class TaskManager extends CalendarEventManager<Task> {

  public TaskManager(EvvaniaManagers managers) {
    super(managers, Task.class);
  }

  /**
   * Create a new planning context on these managers. The caller disposes it.
   */
  public GeneratePlanifContext createGeneratePlanifContext() throws ManagerException {
    return new GeneratePlanifContext(getManagers());
  }
}
