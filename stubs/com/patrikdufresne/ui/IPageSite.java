/*
 * Replacement of the maker's ui library (stand-in written from its callers).
 */
package com.patrikdufresne.ui;

/**
 * The site of a page of a {@link PageBookViewPart}.
 */
public interface IPageSite extends IViewSite {

  /**
   * Return the view holding the page.
   */
  IViewPart getParentPart();
}
