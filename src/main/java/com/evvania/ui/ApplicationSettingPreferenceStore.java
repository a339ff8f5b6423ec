package com.evvania.ui;

import com.patrikdufresne.managers.ManagerException;
import com.evvania.core.ApplicationSetting;
import com.evvania.core.ApplicationSettingManager;
import com.evvania.core.EvvaniaManagers;

import java.util.Calendar;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * A preference store over the application settings of the database. It holds the settings as they
 * were when created and writes each change through the application setting manager.
 */
public class ApplicationSettingPreferenceStore extends PreferenceStore {

  /**
   * Create a store holding the current settings.
   * 
   * @param managers
   *          the managers of the database.
   * @throws ManagerException
   *           if the settings cannot be read.
   */
  public ApplicationSettingPreferenceStore(final EvvaniaManagers managers) throws ManagerException {
    // The same default as the manager's.
    setDefault(ApplicationSettingManager.FIRST_DAY_OF_WEEK, Calendar.SUNDAY);
    for (ApplicationSetting setting : managers.getApplicationSettingManager().list()) {
      // putValue fires no event, so loading writes nothing back.
      putValue(setting.getName(), setting.getValue());
    }
    addPropertyChangeListener(new IPropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent event) {
        try {
          managers.getApplicationSettingManager().setByName(event.getProperty(), getString(event.getProperty()));
        }
        catch (ManagerException e) {
          Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e.getMessage(), e));
        }
      }
    });
  }
}
