package com.evvania.core;

import com.patrikdufresne.managers.ManagerException;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Manager of calendar events, which can also be listed by time range.
 */
public class CalendarEventManager<T extends AbstractCalendarEvent> extends ObjectManager<T> {

  public CalendarEventManager(EvvaniaManagers managers, Class<T> cls) {
    super(managers, cls);
  }

  /**
   * Return a new list of the events that intersect start to end, ends included.
   */
  public List<T> list(Date start, Date end) throws ManagerException {
    List<T> list = list();
    for (Iterator<T> iter = list.iterator(); iter.hasNext();) {
      if (!TimeRanges.intersectEquals(iter.next(), start, end)) {
        iter.remove();
      }
    }
    return list;
  }
}
