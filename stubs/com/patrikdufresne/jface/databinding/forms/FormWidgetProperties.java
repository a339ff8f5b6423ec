/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.databinding.forms;

import org.eclipse.jface.databinding.swt.WidgetValueProperty;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * Properties of the forms widgets.
 */
public class FormWidgetProperties {

  /** Data key of the last text set on a FormText (it has no getter). */
  private static final String TEXT = FormWidgetProperties.class.getName() + ".text";

  private FormWidgetProperties() {
    // Static factory.
  }

  /**
   * Return the text property of a {@link FormText}, set with
   * {@link FormText#setText(String, boolean, boolean)}. An empty text clears the widget.
   */
  public static IValueProperty text(final boolean parseTags, final boolean expandURLs) {
    return new WidgetValueProperty() {
      @Override
      public Object getValueType() {
        return String.class;
      }

      @Override
      protected Object doGetValue(Object source) {
        return ((FormText) source).getData(TEXT);
      }

      @Override
      protected void doSetValue(Object source, Object value) {
        String text = value == null ? "" : value.toString();
        // Tagged text must be a form document; an empty text is none.
        ((FormText) source).setText(text, parseTags && !text.isEmpty(), expandURLs);
        ((FormText) source).setData(TEXT, text);
      }
    };
  }
}
