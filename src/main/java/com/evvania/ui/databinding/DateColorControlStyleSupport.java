/*
 * Builds a ControlStyleSupport that recolors a control from an observed value: the background is
 * the system list color, or a past color when the value is a Date earlier than the current time.
 * The past color is computed once into the shared JFace color registry under a fixed key and then
 * cached in each updater.
 */
package com.evvania.ui.databinding;

import com.patrikdufresne.jface.databinding.ControlStyleSupport;
import com.patrikdufresne.jface.databinding.ControlStyleUpdater;
import com.patrikdufresne.ui.ColorUtil;

import java.util.Date;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Provide a single method to create the correct controlStyleSupport.
 * <p>
 * Companion class for the ControlStyle
 */
public class DateColorControlStyleSupport {

  public static ControlStyleSupport create(Control control, IObservableValue date) {
    return ControlStyleSupport.create(control, date, new ControlStyleUpdater() {

      /**
       * Registry key for the in-past color.
       */
      private static final String IN_PAST = "DateColorControlStyleSupport.inPast";

      private Color inPast;

      @Override
      public void update(Control control, Object status) {
        Color background = Display.getDefault().getSystemColor(
          SWT.COLOR_LIST_BACKGROUND);

        if (status instanceof Date) {
          // If the date is in the past, use the in-past color.
          Date value = (Date) status;
          Date now = new Date();
          // Compared against the time of this update, so a date that passes later keeps its color
          // until the next update.
          if (value.compareTo(now) < 0) {
            background = getInPastColor();
          }
        }
        control.setBackground(background);
      }

      private Color getInPastColor() {
        if (this.inPast == null) {
          // The registry is shared, so only the first updater needing the color computes the blend
          // of list and widget background colors; later ones reuse the entry.
          if (!JFaceResources.getColorRegistry().hasValueFor(IN_PAST)) {
            // Create the past-color value
            RGB rgb = ColorUtil.blend(
                Display.getDefault().getSystemColor(
                    SWT.COLOR_LIST_BACKGROUND).getRGB(),
                Display.getDefault().getSystemColor(
                    SWT.COLOR_WIDGET_BACKGROUND).getRGB(), 50);
            JFaceResources.getColorRegistry().put(IN_PAST, rgb);
          }
          inPast = JFaceResources.getColorRegistry().get(IN_PAST);
        }
        return inPast;
      }
    });
  }
}
