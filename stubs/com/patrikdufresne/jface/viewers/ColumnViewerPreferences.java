/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.viewers;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Keeps the column widths of a table viewer in a preference store: restored at creation, saved
 * when a column is resized. The widths are kept as one comma-separated preference.
 */
public class ColumnViewerPreferences {

  private ColumnViewerPreferences() {
    // Created by create().
  }

  /**
   * Restore the widths of the viewer's columns (to call once they exist) and save them on resize.
   */
  public static ColumnViewerPreferences create(TableViewer viewer, final IPreferenceStore store, final String prefKey) {
    final TableColumn[] columns = viewer.getTable().getColumns();
    if (store.contains(prefKey)) {
      String[] widths = store.getString(prefKey).split(",");
      for (int i = 0; i < widths.length && i < columns.length; i++) {
        try {
          columns[i].setWidth(Integer.parseInt(widths[i].trim()));
        }
        catch (NumberFormatException e) {
          // Keep the default width.
        }
      }
    }
    Listener save = new Listener() {
      @Override
      public void handleEvent(Event event) {
        StringBuilder buf = new StringBuilder();
        for (TableColumn column : columns) {
          buf.append(buf.length() > 0 ? "," : "").append(column.getWidth());
        }
        store.setValue(prefKey, buf.toString());
      }
    };
    for (TableColumn column : columns) {
      column.addListener(SWT.Resize, save);
    }
    return new ColumnViewerPreferences();
  }
}
