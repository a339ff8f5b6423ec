/*
 * Pairs a start and end date as a TimeRange, so a range can be passed around without being a
 * stored calendar event.
 */
package com.evvania.core;

import java.util.Date;

/**
 * An immutable time range.
 */
public class ConcreteTimeRange implements TimeRange {

  private final Date start;

  private final Date end;

  public ConcreteTimeRange(Date start, Date end) {
    this.start = start;
    this.end = end;
  }

  @Override
  public Date getStartDate() {
    return start;
  }

  @Override
  public Date getEndDate() {
    return end;
  }
}
