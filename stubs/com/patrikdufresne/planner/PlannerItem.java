/*
 * Replacement of the maker's planner library (a plain stand-in written from its callers).
 */
package com.patrikdufresne.planner;

import java.util.Date;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Item;

/**
 * An element shown by a {@link Planner}: a box with its text on its background colour, from its
 * start to its end.
 */
public class PlannerItem extends Item {

  private final Planner parent;

  private Date start;

  private Date end;

  private Color background;

  public PlannerItem(Planner parent, int style) {
    super(parent, style);
    this.parent = parent;
    parent.addItem(this);
  }

  @Override
  protected void checkSubclass() {
    // Subclassing Item is allowed here.
  }

  @Override
  public void dispose() {
    if (isDisposed()) {
      return;
    }
    parent.removeItem(this);
    super.dispose();
  }

  @Override
  public void setText(String text) {
    super.setText(text);
    parent.redraw();
  }

  public Date getStart() {
    return start;
  }

  public void setStart(Date start) {
    this.start = start;
    parent.redraw();
  }

  public Date getEnd() {
    return end;
  }

  public void setEnd(Date end) {
    this.end = end;
    parent.redraw();
  }

  /**
   * Return the colour of the box, or null for the planner's default.
   */
  public Color getBackground() {
    return background;
  }

  public void setBackground(Color background) {
    this.background = background;
    parent.redraw();
  }
}
