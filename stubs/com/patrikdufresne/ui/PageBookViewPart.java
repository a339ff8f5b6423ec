/*
 * Replacement of the maker's ui library (stand-in written from its callers).
 */
package com.patrikdufresne.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

/**
 * A view made of pages: {@link #activate(Composite)} shows one tab per page added by
 * {@link #addViews()}, each page with its own tool bar and an {@link IPageSite} whose parent part
 * is this view.
 */
public abstract class PageBookViewPart extends ViewPart {

  private final List<IViewPartPage> pages = new ArrayList<IViewPartPage>();

  public PageBookViewPart(String id) {
    super(id);
  }

  /**
   * Add the pages with {@link #addView(IViewPartPage)}; called by {@link #activate(Composite)}.
   */
  protected abstract void addViews();

  /**
   * Add a page, shown in the order of the calls.
   */
  protected void addView(IViewPartPage page) {
    pages.add(page);
  }

  @Override
  public void activate(Composite parent) {
    pages.clear();
    addViews();
    TabFolder folder = new TabFolder(parent, SWT.TOP);
    folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    for (IViewPartPage page : pages) {
      MainWindow.createTab(folder, page, getSite().getMainWindow(), this);
    }
  }

  /**
   * Deactivate the pages; the window disposes the controls.
   */
  @Override
  public void deactivate() {
    for (IViewPartPage page : pages) {
      page.deactivate();
    }
  }

  @Override
  public void dispose() {
    for (IViewPartPage page : pages) {
      page.dispose();
    }
    pages.clear();
  }
}
