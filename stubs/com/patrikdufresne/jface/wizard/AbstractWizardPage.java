/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.wizard;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.wizard.WizardPage;

/**
 * A wizard page using data binding: {@link #bind()} (called by the subclass once its controls
 * exist) creates the binding context, calls {@link #bindValues()} and shows the validation on the
 * page, which is complete only while the validation has no error.
 */
public abstract class AbstractWizardPage extends WizardPage {

  private DataBindingContext dbc;

  protected AbstractWizardPage(String pageName) {
    super(pageName);
  }

  /**
   * Create the binding context, the bindings and the page support.
   */
  protected void bind() {
    dbc = new DataBindingContext();
    bindValues();
    WizardPageSupport.create(this, dbc);
  }

  /**
   * Create the bindings in {@link #getDbc()}.
   */
  protected abstract void bindValues();

  protected DataBindingContext getDbc() {
    return dbc;
  }

  @Override
  public void dispose() {
    if (dbc != null) {
      dbc.dispose();
      dbc = null;
    }
    super.dispose();
  }
}
