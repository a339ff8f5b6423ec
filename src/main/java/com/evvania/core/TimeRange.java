package com.evvania.core;

import java.util.Date;

/**
 * A range of time. Both ends are inclusive.
 */
public interface TimeRange {

  Date getStartDate();

  Date getEndDate();
}
