/*
 * Exposes an AbstractCalendarEvent's start and end dates as one read-only String formatted by
 * DateFormatRegistry.formatRange, with a style made of OR-ed DateFormatRegistry flags. Because the
 * base class hooks the startDate and endDate descriptors, a change to either date fires a change
 * for this property.
 */
package com.evvania.ui.databinding;

import com.patrikdufresne.util.DateFormatRegistry;
import com.evvania.core.AbstractCalendarEvent;

import java.beans.PropertyDescriptor;

import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.internal.databinding.beans.BeanPropertyHelper;

/**
 * Return the range value.
 */
public class DateFormatRangeValueProperty extends BeanComputedValueProperty {

  public static DateFormatRangeValueProperty createDateMedium() {
    return new DateFormatRangeValueProperty(DateFormatRegistry.DATE | DateFormatRegistry.MEDIUM);
  }

  public static IValueProperty createDateShort() {
    return new DateFormatRangeValueProperty(DateFormatRegistry.SHORT | DateFormatRegistry.DATE);
  }

  public static IValueProperty createTimeMedium() {
    return new DateFormatRangeValueProperty(DateFormatRegistry.TIME | DateFormatRegistry.MEDIUM);
  }

  /**
   * Static because it feeds the super constructor call, before instance fields exist; each call
   * builds a new array.
   */
  private static PropertyDescriptor[] properties() {
    return new PropertyDescriptor[] {
        BeanPropertyHelper.getPropertyDescriptor(AbstractCalendarEvent.class, "startDate"),
        BeanPropertyHelper.getPropertyDescriptor(AbstractCalendarEvent.class, "endDate") };
  }

  /**
   * Format style.
   */
  private int style;

  /**
   * Create a new instance of the property.
   * 
   * @param style
   *          the date and time format style for the representation
   */
  public DateFormatRangeValueProperty(int style) {
    super(properties(), String.class);
    this.style = style;
  }

  @Override
  protected Object doGetValue(Object source) {
    // The source must be an AbstractCalendarEvent; any other object fails this cast.
    AbstractCalendarEvent event = (AbstractCalendarEvent) source;
    return DateFormatRegistry.formatRange(event.getStartDate(), event.getEndDate(), style);
  }
}
