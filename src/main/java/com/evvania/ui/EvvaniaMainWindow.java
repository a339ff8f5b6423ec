package com.evvania.ui;

import com.patrikdufresne.ui.MainWindow;
import com.evvania.core.EvvaniaManagers;
import com.evvania.ui.views.nonavailabilities.NonAvailabilityViewPart;
import com.evvania.ui.views.planif.PlanifViewPart;
import com.evvania.ui.views.production.ProductionViewPart;
import com.evvania.ui.views.shifts.ShiftViewPart;

import org.eclipse.swt.widgets.Shell;

/**
 * The main window of Evvania: the production, shift, absence and planning views, one tab each,
 * over the managers of the open database.
 */
public class EvvaniaMainWindow extends MainWindow {

  public EvvaniaMainWindow(Shell parentShell) {
    super(parentShell);
  }

  /**
   * Give the managers to the views, as the EvvaniaManagers service. Call it before open().
   */
  public void setManagers(EvvaniaManagers managers) {
    setService(EvvaniaManagers.class, managers);
  }

  @Override
  protected void addViews() {
    addView(new ProductionViewPart());
    addView(new ShiftViewPart());
    addView(new NonAvailabilityViewPart());
    addView(new PlanifViewPart());
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText(Localized.__("Evvania"));
  }
}
