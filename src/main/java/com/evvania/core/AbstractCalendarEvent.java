/*
 * Stores a start and end date for managed objects such as shifts, tasks and absences, exposing
 * them through TimeRange so CalendarEventManager can filter them with TimeRanges.intersectEquals.
 */
package com.evvania.core;

import com.patrikdufresne.managers.ManagedObject;

import java.util.Date;

/**
 * A managed object that takes place over a time range.
 */
public abstract class AbstractCalendarEvent extends ManagedObject implements TimeRange {

  private Date startDate;

  private Date endDate;

  @Override
  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    // The old date is read before assignment so listeners receive both previous and new values.
    Date old = this.startDate;
    this.startDate = startDate;
    firePropertyChange("startDate", old, startDate);
  }

  @Override
  public Date getEndDate() {
    return endDate;
  }

  public void setEndDate(Date endDate) {
    Date old = this.endDate;
    this.endDate = endDate;
    firePropertyChange("endDate", old, endDate);
  }
}
