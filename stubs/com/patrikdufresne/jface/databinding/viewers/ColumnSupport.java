/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.databinding.viewers;

import java.text.Collator;
import java.util.Comparator;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.jface.databinding.viewers.ObservableMapCellLabelProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;

/**
 * Creates a column of a table viewer showing a property of the elements, and adds sorting and
 * editing to it by chained calls.
 */
public class ColumnSupport {

  /** Compares property values: nulls first, texts by the collator, then Comparable ones. */
  private static final Comparator VALUES = new Comparator() {
    @Override
    public int compare(Object a, Object b) {
      if (a == null || b == null) {
        return a == null ? (b == null ? 0 : -1) : 1;
      }
      if (a instanceof String && b instanceof String) {
        return Collator.getInstance().compare(a, b);
      }
      if (a instanceof Comparable) {
        return ((Comparable) a).compareTo(b);
      }
      return Collator.getInstance().compare(a.toString(), b.toString());
    }
  };

  private final TableViewer viewer;

  private final TableViewerColumn column;

  private final IValueProperty label;

  /** The sorter of this column, null until a sorting is added. */
  private PropertyViewerComparator sorter;

  private ColumnSupport(TableViewer viewer, TableViewerColumn column, IValueProperty label) {
    this.viewer = viewer;
    this.column = column;
    this.label = label;
  }

  /**
   * Create a column titled title whose cells show the label property of the known elements.
   */
  public static ColumnSupport create(TableViewer viewer, String title, IObservableSet knownElements, IValueProperty label) {
    TableViewerColumn column = new TableViewerColumn(viewer, SWT.LEFT);
    column.getColumn().setText(title);
    column.getColumn().pack();
    column.setLabelProvider(new ObservableMapCellLabelProvider(label.observeDetail(knownElements)));
    return new ColumnSupport(viewer, column, label);
  }

  public ColumnSupport setWidth(int width) {
    column.getColumn().setWidth(width);
    return this;
  }

  /**
   * Sort by the displayed label when the header is clicked.
   */
  public ColumnSupport addPropertySorting() {
    return addPropertySorting(label);
  }

  /**
   * Sort by the property's values when the header is clicked.
   */
  public ColumnSupport addPropertySorting(IValueProperty property) {
    return addPropertySorting(property, VALUES);
  }

  /**
   * Sort by the property's values compared by the comparator when the header is clicked; a second
   * click reverses the order.
   */
  public ColumnSupport addPropertySorting(final IValueProperty property, final Comparator comparator) {
    sorter = new PropertyViewerComparator(new Comparator() {
      @Override
      public int compare(Object e1, Object e2) {
        int result = comparator.compare(property.getValue(e1), property.getValue(e2));
        return viewer.getTable().getSortDirection() == SWT.DOWN ? -result : result;
      }
    });
    column.getColumn().addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        Table table = viewer.getTable();
        boolean reverse = table.getSortColumn() == column.getColumn() && table.getSortDirection() == SWT.UP;
        sort(reverse ? SWT.DOWN : SWT.UP);
      }
    });
    return this;
  }

  /**
   * Sort the viewer now by this column.
   */
  public ColumnSupport activateSorting() {
    sort(SWT.UP);
    return this;
  }

  private void sort(int direction) {
    Table table = viewer.getTable();
    table.setSortColumn(column.getColumn());
    table.setSortDirection(direction);
    if (viewer.getComparator() == sorter) {
      viewer.refresh();
    }
    else {
      viewer.setComparator(sorter);
    }
  }

  /**
   * Edit the property with a check box. The strategies are those of the binding between the cell
   * editor and the element; the value goes to the model explicitly when the editor saves, so a
   * POLICY_CONVERT strategy works.
   */
  public ColumnSupport addCheckboxEditingSupport(DataBindingContext dbc, IValueProperty property, UpdateValueStrategy targetToModel, UpdateValueStrategy modelToTarget) {
    return addEditingSupport(dbc, property, new CheckboxCellEditor(viewer.getTable()), null, targetToModel, modelToTarget);
  }

  /**
   * Edit the property with a combo viewer cell editor, as with the check box; only an element the
   * user picks in the combo's list goes to the model.
   */
  public ColumnSupport addViewerEditingSupport(DataBindingContext dbc, IValueProperty property, ComboBoxViewerCellEditor cellEditor, UpdateValueStrategy targetToModel,
      UpdateValueStrategy modelToTarget) {
    return addEditingSupport(dbc, property, cellEditor, cellEditor.getControl(), targetToModel, modelToTarget);
  }

  /**
   * Bind the cell editor to the element's property while it edits. With picks, the control whose
   * selection events are the user's picks, the value is saved only after such a pick; without,
   * on every save.
   */
  private ColumnSupport addEditingSupport(final DataBindingContext dbc, final IValueProperty property, final CellEditor cellEditor, final Control picks,
      final UpdateValueStrategy targetToModel, final UpdateValueStrategy modelToTarget) {
    final boolean[] picked = new boolean[1];
    if (picks != null) {
      picks.addListener(SWT.Selection, new Listener() {
        @Override
        public void handleEvent(Event event) {
          picked[0] = true;
        }
      });
    }
    // The cell editor's value; read and written without events since the binding is pushed by hand.
    final IObservableValue editorValue = new AbstractObservableValue() {
      @Override
      protected Object doGetValue() {
        return cellEditor.getValue();
      }

      @Override
      protected void doSetValue(Object value) {
        cellEditor.setValue(value);
      }

      @Override
      public Object getValueType() {
        return null;
      }
    };
    column.setEditingSupport(new EditingSupport(viewer) {

      private Binding binding;

      private IObservableValue model;

      @Override
      protected CellEditor getCellEditor(Object element) {
        return cellEditor;
      }

      @Override
      protected boolean canEdit(Object element) {
        return true;
      }

      @Override
      protected Object getValue(Object element) {
        return null;
      }

      @Override
      protected void setValue(Object element, Object value) {
        // Done by the binding.
      }

      @Override
      protected void initializeCellEditorValue(CellEditor editor, ViewerCell cell) {
        release();
        model = property.observe(cell.getElement());
        binding = dbc.bindValue(editorValue, model, targetToModel, modelToTarget);
        picked[0] = picks == null;
      }

      @Override
      protected void saveCellEditorValue(CellEditor editor, ViewerCell cell) {
        if (binding != null && picked[0]) {
          binding.updateTargetToModel();
        }
        release();
      }

      private void release() {
        if (binding != null) {
          binding.dispose();
          model.dispose();
          binding = null;
        }
      }
    });
    return this;
  }
}
