/*
 * Replacement of the maker's planner library (a plain stand-in written from its callers).
 */
package com.patrikdufresne.planner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A calendar widget showing one week: a column per day, from the first day given by its
 * {@link PlannerLook}, and the hours of the day from top to bottom. Each {@link PlannerItem} is a
 * box with its text on its colour at its day and hours; items at the same time share the column.
 * <p>
 * A click selects the date (the day and hour under the mouse) and the item under the mouse. The
 * planner sends SWT.Modify when its date (and so its week) changes, SWT.Selection when the selected
 * item changes and SWT.DefaultSelection on a double-click on an item; the event's item is the
 * item.
 */
public class Planner extends Canvas {

  private static final long HOUR = 3600000L;

  private static final int DAYS = 7;

  private static final int HOURS = 24;

  /** The box of an item in a lane of a day column. */
  private static class Box {
    final PlannerItem item;
    final int lane;
    final Rectangle bounds;

    Box(PlannerItem item, int lane, Rectangle bounds) {
      this.item = item;
      this.lane = lane;
      this.bounds = bounds;
    }
  }

  private final List<PlannerItem> items = new ArrayList<PlannerItem>();

  private PlannerLook look = new PlannerLook();

  private int firstDayOfWeek;

  private Date date;

  private Date start;

  private Date end;

  private PlannerItem selection;

  /** Height of the day headers and width of the hour margin, measured when painting. */
  private int header = 20;

  private int margin = 40;

  public Planner(Composite parent, int style) {
    super(parent, style | SWT.DOUBLE_BUFFERED);
    firstDayOfWeek = look.getFirstDayOfWeek(this);
    date = new Date();
    computeWeek();
    Listener listener = new Listener() {

      @Override
      public void handleEvent(Event e) {
        switch (e.type) {
          case SWT.Paint:
            paint(e.gc);
            break;
          case SWT.Resize:
            redraw();
            break;
          case SWT.MouseDown:
            mouseDown(e);
            break;
          case SWT.MouseDoubleClick:
            mouseDoubleClick(e);
            break;
          case SWT.Dispose:
            for (PlannerItem item : getItems()) {
              item.dispose();
            }
            break;
        }
      }
    };
    for (int type : new int[] { SWT.Paint, SWT.Resize, SWT.MouseDown, SWT.MouseDoubleClick, SWT.Dispose }) {
      addListener(type, listener);
    }
  }

  void addItem(PlannerItem item) {
    items.add(item);
    redraw();
  }

  void removeItem(PlannerItem item) {
    items.remove(item);
    if (selection == item) {
      selection = null;
    }
    redraw();
  }

  /**
   * Return the items, in the order they were created.
   */
  public PlannerItem[] getItems() {
    checkWidget();
    return items.toArray(new PlannerItem[items.size()]);
  }

  /**
   * Return the selected item, or null.
   */
  public PlannerItem getSelection() {
    checkWidget();
    return selection;
  }

  /**
   * Select the item (null for none); no event is sent.
   */
  public void setSelection(PlannerItem item) {
    checkWidget();
    selection = item;
    redraw();
  }

  /**
   * Return the selected date, or null.
   */
  public Date getDate() {
    checkWidget();
    return date;
  }

  /**
   * Select the date and show its week (this week when null); sends SWT.Modify when it changes.
   */
  public void setDate(Date date) {
    checkWidget();
    if (Objects.equals(this.date, date)) {
      return;
    }
    this.date = date;
    computeWeek();
    redraw();
    notifyListeners(SWT.Modify, new Event());
  }

  /**
   * Return the first instant of the shown week.
   */
  public Date getStartDate() {
    checkWidget();
    return start;
  }

  /**
   * Return the last instant of the shown week.
   */
  public Date getEndDate() {
    checkWidget();
    return end;
  }

  /**
   * Change the look; the week starts on the look's first day. Sends SWT.Modify when the shown week
   * changes.
   */
  public void setLook(PlannerLook look) {
    checkWidget();
    this.look = look;
    firstDayOfWeek = look.getFirstDayOfWeek(this);
    Date old = start;
    computeWeek();
    redraw();
    if (!start.equals(old)) {
      notifyListeners(SWT.Modify, new Event());
    }
  }

  @Override
  public Point computeSize(int wHint, int hHint, boolean changed) {
    return new Point(wHint != SWT.DEFAULT ? wHint : 700, hHint != SWT.DEFAULT ? hHint : 480);
  }

  private void computeWeek() {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date != null ? date : new Date());
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + DAYS) % DAYS));
    start = cal.getTime();
    cal.add(Calendar.DAY_OF_MONTH, DAYS);
    cal.add(Calendar.MILLISECOND, -1);
    end = cal.getTime();
  }

  private double columnWidth() {
    return (getClientArea().width - margin) / (double) DAYS;
  }

  private double hourHeight() {
    return (getClientArea().height - header) / (double) HOURS;
  }

  /**
   * Return the start of the day of the week (0 to 6).
   */
  private Calendar day(int day) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(start);
    cal.add(Calendar.DAY_OF_MONTH, day);
    return cal;
  }

  /**
   * Compute the boxes of the items, day by day. In a day, an item goes in the first lane free at
   * its start; the lanes share the column's width.
   */
  private List<Box> boxes() {
    List<Box> boxes = new ArrayList<Box>();
    double colWidth = columnWidth();
    double hourHeight = hourHeight();
    for (int day = 0; day < DAYS; day++) {
      long dayStart = day(day).getTimeInMillis();
      long dayEnd = day(day + 1).getTimeInMillis();
      List<Long> laneEnds = new ArrayList<Long>();
      int first = boxes.size();
      for (PlannerItem item : items) {
        if (item.getStart() == null || item.getEnd() == null) {
          continue;
        }
        long s = item.getStart().getTime();
        long e = Math.max(s, item.getEnd().getTime());
        // An item ending at midnight is not shown on the next day.
        if (s >= dayEnd || e < dayStart || (e == dayStart && s < dayStart)) {
          continue;
        }
        int lane = 0;
        while (lane < laneEnds.size() && laneEnds.get(lane) > s) {
          lane++;
        }
        if (lane == laneEnds.size()) {
          laneEnds.add(e);
        }
        else {
          laneEnds.set(lane, e);
        }
        double y1 = header + (Math.max(s, dayStart) - dayStart) * hourHeight / HOUR;
        double y2 = header + (Math.min(e, dayEnd) - dayStart) * hourHeight / HOUR;
        boxes.add(new Box(item, lane, new Rectangle(0, (int) y1, 0, Math.max(3, (int) (y2 - y1)))));
      }
      // The lanes of the day are known: share the column's width.
      double laneWidth = colWidth / Math.max(1, laneEnds.size());
      for (Box box : boxes.subList(first, boxes.size())) {
        box.bounds.x = (int) (margin + day * colWidth + box.lane * laneWidth) + 1;
        box.bounds.width = Math.max(1, (int) laneWidth - 2);
      }
    }
    return boxes;
  }

  private void paint(GC gc) {
    Display display = getDisplay();
    Rectangle area = getClientArea();
    int fontHeight = gc.getFontMetrics().getHeight();
    header = fontHeight + 6;
    margin = gc.textExtent(look.formatHour(23)).x + 8;
    double colWidth = columnWidth();
    double hourHeight = hourHeight();

    // The selected day.
    if (date != null && !date.before(start) && !date.after(end)) {
      int day = dayOf(date);
      // A quarter of the selection colour over the background.
      RGB sel = display.getSystemColor(SWT.COLOR_LIST_SELECTION).getRGB();
      RGB back = getBackground().getRGB();
      gc.setBackground(new Color((sel.red + 3 * back.red) / 4, (sel.green + 3 * back.green) / 4,
          (sel.blue + 3 * back.blue) / 4));
      gc.fillRectangle((int) (margin + day * colWidth), header, (int) colWidth, area.height - header);
    }

    // The hours.
    Color lines = display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
    gc.setForeground(lines);
    int step = (int) Math.ceil(fontHeight / Math.max(1, hourHeight));
    for (int hour = 0; hour < HOURS; hour++) {
      int y = (int) (header + hour * hourHeight);
      gc.drawLine(margin, y, area.width, y);
      if (hour % step == 0) {
        gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        gc.drawText(look.formatHour(hour), 3, y + 1, true);
        gc.setForeground(lines);
      }
    }

    // The days.
    for (int day = 0; day < DAYS; day++) {
      int x = (int) (margin + day * colWidth);
      gc.setForeground(lines);
      gc.drawLine(x, 0, x, area.height);
      String text = look.formatDay(day(day).getTime());
      int width = gc.textExtent(text).x;
      gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
      gc.drawText(text, x + (int) Math.max(2, (colWidth - width) / 2), 3, true);
    }

    // The items.
    for (Box box : boxes()) {
      Rectangle r = box.bounds;
      PlannerItem item = box.item;
      Color background = item.getBackground();
      gc.setBackground(background != null ? background : display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
      gc.fillRectangle(r);
      gc.setClipping(r);
      gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
      gc.drawText(item.getText(), r.x + 3, r.y + 2, SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_TRANSPARENT);
      gc.setClipping((Rectangle) null);
      boolean selected = item == selection;
      gc.setLineWidth(selected ? 3 : 1);
      gc.setForeground(display.getSystemColor(selected ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_DARK_GRAY));
      gc.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);
      gc.setLineWidth(1);
    }
  }

  /**
   * Return the day of the week (0 to 6) holding the date of the shown week.
   */
  private int dayOf(Date date) {
    int day = 0;
    while (day < DAYS - 1 && !date.before(day(day + 1).getTime())) {
      day++;
    }
    return day;
  }

  /**
   * Return the item under the point, the one painted last when several are.
   */
  private PlannerItem itemAt(int x, int y) {
    PlannerItem found = null;
    for (Box box : boxes()) {
      if (box.bounds.contains(x, y)) {
        found = box.item;
      }
    }
    return found;
  }

  /**
   * Return the day and hour under the point, or null outside the day columns.
   */
  private Date dateAt(int x, int y) {
    if (x < margin || y < header) {
      return null;
    }
    int day = Math.min(DAYS - 1, (int) ((x - margin) / columnWidth()));
    Calendar cal = day(day);
    cal.set(Calendar.HOUR_OF_DAY, Math.min(HOURS - 1, (int) ((y - header) / hourHeight())));
    return cal.getTime();
  }

  private void mouseDown(Event e) {
    if (e.button != 1) {
      return;
    }
    setFocus();
    Date clicked = dateAt(e.x, e.y);
    if (clicked != null) {
      setDate(clicked);
    }
    PlannerItem item = itemAt(e.x, e.y);
    if (item != selection) {
      selection = item;
      redraw();
      Event event = new Event();
      event.item = item;
      notifyListeners(SWT.Selection, event);
    }
  }

  private void mouseDoubleClick(Event e) {
    PlannerItem item = itemAt(e.x, e.y);
    if (e.button == 1 && item != null) {
      Event event = new Event();
      event.item = item;
      notifyListeners(SWT.DefaultSelection, event);
    }
  }
}
