package com.evvania.core;

import com.patrikdufresne.managers.ManagerException;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Manager of the application settings, read and written by name.
 */
public class ApplicationSettingManager extends ObjectManager<ApplicationSetting> {

  /** Name of the first day of the week setting (Calendar.SUNDAY to Calendar.SATURDAY). */
  public static final String FIRST_DAY_OF_WEEK = "firstDayOfWeek";

  public ApplicationSettingManager(EvvaniaManagers managers) {
    super(managers, ApplicationSetting.class);
  }

  private ApplicationSetting find(String name) throws ManagerException {
    for (ApplicationSetting setting : list()) {
      if (setting.getName().equals(name)) {
        return setting;
      }
    }
    return null;
  }

  /**
   * Return the value of the setting, or null when it is not set.
   */
  public String getByName(String name) throws ManagerException {
    ApplicationSetting setting = find(name);
    return setting != null ? setting.getValue() : null;
  }

  /**
   * Set the value of the setting, creating it when needed.
   */
  public void setByName(String name, String value) throws ManagerException {
    ApplicationSetting setting = find(name);
    if (setting == null) {
      setting = new ApplicationSetting();
      setting.setName(name);
      setting.setValue(value);
      add(Arrays.asList(setting));
    }
    else {
      setting.setValue(value);
      update(Arrays.asList(setting));
    }
  }

  /**
   * Return the first day of the week, Calendar.SUNDAY when not set.
   */
  public int getFirstDayOfWeek() throws ManagerException {
    String value = getByName(FIRST_DAY_OF_WEEK);
    return value != null ? Integer.parseInt(value) : Calendar.SUNDAY;
  }
}
