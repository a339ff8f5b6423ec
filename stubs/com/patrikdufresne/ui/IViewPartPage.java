/*
 * Replacement of the maker's ui library (stand-in written from its callers).
 */
package com.patrikdufresne.ui;

/**
 * A page of a {@link PageBookViewPart}; its site is an {@link IPageSite}.
 */
public interface IViewPartPage extends IViewPart {
}
