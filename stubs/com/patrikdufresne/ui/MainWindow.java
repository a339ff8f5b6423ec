/*
 * Replacement of the maker's ui library (stand-in written from its callers).
 */
package com.patrikdufresne.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * The main window: it holds the services by class and shows the views added by
 * {@link #addViews()}, one tab each, each view with its own tool bar above it. The work run through
 * {@link #run(boolean, boolean, IRunnableWithProgress)} shows its progress in a progress dialog.
 * When the window closes, every view is deactivated and disposed.
 */
public abstract class MainWindow extends ApplicationWindow {

  /**
   * The site of a view or of a page: the window's shell and services, the part's own tool bar.
   */
  static class Site implements IPageSite {

    private final MainWindow window;

    private final IToolBarManager toolBar;

    private final IViewPart parentPart;

    Site(MainWindow window, IToolBarManager toolBar, IViewPart parentPart) {
      this.window = window;
      this.toolBar = toolBar;
      this.parentPart = parentPart;
    }

    @Override
    public Shell getShell() {
      return window.getShell();
    }

    @Override
    public <T> T getService(Class<T> cls) {
      return window.getService(cls);
    }

    @Override
    public IToolBarManager getToolBarManager() {
      return toolBar;
    }

    @Override
    public MainWindow getMainWindow() {
      return window;
    }

    /**
     * Return the view holding the page, null for a view of the window.
     */
    @Override
    public IViewPart getParentPart() {
      return parentPart;
    }
  }

  /**
   * Add a tab to the folder for the part: its tool bar above the area where the part is
   * activated.
   * 
   * @param parentPart
   *          the view holding the part when it is a page, else null.
   */
  static void createTab(TabFolder folder, IViewPart part, MainWindow window, IViewPart parentPart) {
    Composite comp = new Composite(folder, SWT.NONE);
    comp.setLayout(GridLayoutFactory.fillDefaults().spacing(0, 0).create());
    final ToolBarManager toolBar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
    toolBar.createControl(comp).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    Composite area = new Composite(comp, SWT.NONE);
    area.setLayout(GridLayoutFactory.fillDefaults().create());
    area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // The tab holds its control before the part creates its widgets: on GTK, giving a control to
    // a tab reparents it, and a cell editor made before that fails when activated.
    TabItem item = new TabItem(folder, SWT.NONE);
    item.setText(part.getTitle() != null ? part.getTitle() : "");
    item.setControl(comp);

    part.setSite(new Site(window, toolBar, parentPart));
    part.activate(area);
    toolBar.update(true);
    comp.addDisposeListener(new DisposeListener() {

      @Override
      public void widgetDisposed(DisposeEvent e) {
        toolBar.dispose();
      }
    });
  }

  private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

  private final List<IViewPart> views = new ArrayList<IViewPart>();

  public MainWindow(Shell parentShell) {
    super(parentShell);
  }

  /**
   * Run the work with a progress dialog over the window, which can cancel it when cancelable.
   */
  @Override
  public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException,
      InterruptedException {
    new ProgressMonitorDialog(getShell()).run(fork, cancelable, runnable);
  }

  /**
   * Return the service registered for the class, or null.
   */
  public <T> T getService(Class<T> cls) {
    return cls.cast(services.get(cls));
  }

  /**
   * Register the service given to the views asking for the class.
   */
  public <T> void setService(Class<T> cls, T service) {
    services.put(cls, service);
  }

  /**
   * Add the views with {@link #addView(IViewPart)}; called when the contents are created.
   */
  protected abstract void addViews();

  /**
   * Add a view, shown in the order of the calls.
   */
  protected void addView(IViewPart view) {
    views.add(view);
  }

  @Override
  protected Control createContents(Composite parent) {
    views.clear();
    addViews();
    TabFolder folder = new TabFolder(parent, SWT.TOP);
    for (IViewPart view : views) {
      createTab(folder, view, this, null);
    }
    return folder;
  }

  /**
   * Close the window, then deactivate and dispose the views. They are deactivated once their
   * controls are disposed, so that the viewers release their content first.
   */
  @Override
  public boolean close() {
    if (!super.close()) {
      return false;
    }
    for (IViewPart view : views) {
      view.deactivate();
    }
    for (IViewPart view : views) {
      view.dispose();
    }
    views.clear();
    return true;
  }
}
