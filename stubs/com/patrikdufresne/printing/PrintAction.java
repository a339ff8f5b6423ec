/*
 * Replacement of the maker's printing library (stand-in written from its callers).
 */
package com.patrikdufresne.printing;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.IShellProvider;

/**
 * Prints or previews the document of a factory. The subclass gives the factory its data in
 * {@link #initFactory(IPrintFactory)}, called first by {@link #run()}.
 */
public class PrintAction extends Action {

  /** The mode that prints; any other mode previews. */
  public static final int PRINT = 1;

  private final IShellProvider shellProvider;

  private final IPrintFactory factory;

  private final int mode;

  private final IRunnableContext context;

  private String prefKey;

  private IPreferenceStore store;

  /**
   * @param mode
   *          {@link #PRINT} to print, any other value to preview.
   * @param context
   *          where the printing shows its progress, or null.
   */
  public PrintAction(IShellProvider shellProvider, IPrintFactory factory, int mode, IRunnableContext context) {
    this.shellProvider = shellProvider;
    this.factory = factory;
    this.mode = mode;
    this.context = context;
  }

  public PrintAction(IShellProvider shellProvider, IPrintFactory factory, int mode) {
    this(shellProvider, factory, mode, null);
  }

  /**
   * Set the key under which the printer chosen is kept in the preference store.
   */
  public void setPrefKey(String prefKey) {
    this.prefKey = prefKey;
  }

  public void setPreferenceStore(IPreferenceStore store) {
    this.store = store;
  }

  public IShellProvider getShellProvider() {
    return shellProvider;
  }

  /**
   * True if the action has what it needs to run.
   */
  protected boolean canRun() {
    return true;
  }

  /**
   * Give the factory its data; called first by {@link #run()}.
   */
  protected void initFactory(IPrintFactory factory) {
    // Nothing by default.
  }

  /**
   * Fill the factory, then print its document after asking the printer, or preview it.
   */
  @Override
  public void run() {
    if (!canRun()) {
      return;
    }
    initFactory(factory);
    PrintDocument doc = factory.createDocument();
    if (mode == PRINT) {
      PrintSupport.print(shellProvider.getShell(), doc, getText(), context, store, prefKey);
    }
    else {
      PrintSupport.preview(shellProvider.getShell(), doc, getText());
    }
  }
}
