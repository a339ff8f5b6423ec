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

  private WizardPageSupport support;

  protected AbstractWizardPage(String pageName) {
    super(pageName);
  }

  /**
   * Create the binding context, the bindings and the page support.
   */
  protected void bind() {
    dbc = new DataBindingContext();
    bindValues();
    support = WizardPageSupport.create(this, dbc);
  }

  /**
   * Create the bindings in {@link #getDbc()}.
   */
  protected abstract void bindValues();

  protected DataBindingContext getDbc() {
    return dbc;
  }

  /**
   * Dispose the page support before the bindings that it reads, then the page.
   */
  @Override
  public void dispose() {
    if (dbc != null) {
      support.dispose();
      dbc.dispose();
      dbc = null;
    }
    super.dispose();
  }
}
