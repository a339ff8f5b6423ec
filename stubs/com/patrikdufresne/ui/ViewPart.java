/*
 * Replacement of the maker's ui library (stand-in written from its callers).
 */
package com.patrikdufresne.ui;

/**
 * Base of the views: it keeps the title and the site given by the window. Subclasses create
 * their controls in {@link #activate(org.eclipse.swt.widgets.Composite)}.
 */
public abstract class ViewPart implements IViewPart {

  private String title;

  private IViewSite site;

  public ViewPart(String id) {
    // The identifier is not kept.
  }

  @Override
  public String getTitle() {
    return title;
  }

  /**
   * Set the title shown on the view's tab; to call before the window shows the view.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public IViewSite getSite() {
    return site;
  }

  @Override
  public void setSite(IViewSite site) {
    this.site = site;
  }
}
