package com.evvania.ui.viewers.planner;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.planner.Planner;
import com.patrikdufresne.planner.PlannerLook;
import com.patrikdufresne.ui.MainWindow;
import com.evvania.core.EvvaniaManagers;
import com.evvania.ui.Localized;

/**
 * The look of the Evvania planners: the week starts on the first day of the week of the
 * application settings, read from the managers served by the planner's main window.
 */
public class EvvaniaPlannerLook extends PlannerLook {

  /**
   * Return the first day of the week of the application settings, or the default one when the
   * planner is not in a main window serving the managers.
   */
  @Override
  public int getFirstDayOfWeek(Planner planner) {
    // A JFace window keeps itself as the data of its shell.
    Object window = planner.getShell().getData();
    EvvaniaManagers managers = window instanceof MainWindow ? ((MainWindow) window)
        .getService(EvvaniaManagers.class) : null;
    if (managers != null) {
      try {
        return managers.getApplicationSettingManager().getFirstDayOfWeek();
      }
      catch (ManagerException e) {
        // Fall back on the default.
      }
    }
    return super.getFirstDayOfWeek(planner);
  }

  /**
   * Return the hour as "7h".
   */
  @Override
  public String formatHour(int hour) {
    return Localized.__("%dh", hour);
  }
}
