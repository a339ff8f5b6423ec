/*
 * Replacement of the maker's planner library (a plain stand-in written from its callers).
 */
package com.patrikdufresne.planner.viewer;

import java.util.Date;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Label provider of a {@link PlannerViewer}: the text of an element and when it starts and ends.
 * The box colours come from {@link org.eclipse.jface.viewers.IColorProvider} when the provider is
 * one.
 */
public interface IPlannerLabelProvider extends ILabelProvider {

  Date getStart(Object element);

  Date getEnd(Object element);
}
