/*
 * Replacement of the maker's ui library (stand-in written from its callers).
 */
package com.patrikdufresne.ui;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.window.IShellProvider;

/**
 * What a view gets from the window: its shell, its services, its own tool bar and the main window,
 * which runs long work with progress as an IRunnableContext.
 */
public interface IViewSite extends IShellProvider {

  /**
   * Return the service registered for the class, or null.
   */
  <T> T getService(Class<T> cls);

  /**
   * Return the tool bar of the view.
   */
  IToolBarManager getToolBarManager();

  MainWindow getMainWindow();
}
