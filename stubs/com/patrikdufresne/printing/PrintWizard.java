/*
 * Replacement of the maker's printing library (stand-in written from its callers).
 */
package com.patrikdufresne.printing;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;

/**
 * A wizard whose pages gather what to print; finishing gives the factory its data and prints its
 * document.
 */
public abstract class PrintWizard extends Wizard {

  private final IPrintFactory factory;

  public PrintWizard(IPrintFactory factory) {
    this.factory = factory;
  }

  /**
   * Give the factory its data, from the pages' values.
   */
  protected abstract void initFactory(IPrintFactory factory) throws InvocationTargetException;

  /**
   * Fill the factory and print its document.
   * 
   * @return false (the wizard stays open) if the data can't be read or the printing is cancelled.
   */
  @Override
  public boolean performFinish() {
    try {
      initFactory(factory);
    }
    catch (InvocationTargetException e) {
      MessageDialog.openError(getShell(), getWindowTitle(), String.valueOf(e.getCause()));
      return false;
    }
    return print(factory.createDocument());
  }

  /**
   * Ask the printer and print the document; the wizard's container shows the progress.
   */
  protected boolean print(PrintDocument doc) {
    return PrintSupport.print(getShell(), doc, getWindowTitle(), getContainer(), null, null);
  }
}
