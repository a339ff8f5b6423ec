/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.viewers;

import java.util.Objects;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * A viewer over a text field proposing the labels of its elements while typing. Its selection is
 * the element whose label is typed, empty when no label matches; typing fires selection changes.
 */
public class TextProposalViewer extends ContentViewer {

  private final Text text;

  private final SimpleContentProposalProvider proposals = new SimpleContentProposalProvider();

  /** The selected element or null. */
  private Object selection;

  public TextProposalViewer(Composite parent, int style) {
    text = new Text(parent, style);
    proposals.setFiltering(true);
    ContentProposalAdapter adapter = new ContentProposalAdapter(text, new TextContentAdapter(), proposals, null, null);
    adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
    text.addListener(SWT.Modify, new Listener() {
      @Override
      public void handleEvent(Event event) {
        select(find(text.getText()));
      }
    });
    hookControl(text);
  }

  @Override
  public Control getControl() {
    return text;
  }

  @Override
  public ISelection getSelection() {
    return selection == null ? StructuredSelection.EMPTY : new StructuredSelection(selection);
  }

  @Override
  public void setSelection(ISelection sel, boolean reveal) {
    Object element = sel instanceof IStructuredSelection ? ((IStructuredSelection) sel).getFirstElement() : null;
    String label = element == null ? "" : getLabel(element);
    if (!text.getText().equals(label)) {
      text.setText(label);
    }
    select(element);
  }

  /**
   * Read the elements' labels again as proposals and match the typed text against them.
   */
  @Override
  public void refresh() {
    Object[] elements = getElements();
    String[] labels = new String[elements.length];
    for (int i = 0; i < elements.length; i++) {
      labels[i] = getLabel(elements[i]);
    }
    proposals.setProposals(labels);
    if (selection == null || !text.getText().equals(getLabel(selection))) {
      select(find(text.getText()));
    }
  }

  @Override
  protected void inputChanged(Object input, Object oldInput) {
    refresh();
  }

  private Object[] getElements() {
    if (getInput() == null || getContentProvider() == null) {
      return new Object[0];
    }
    return ((IStructuredContentProvider) getContentProvider()).getElements(getInput());
  }

  private String getLabel(Object element) {
    String label = ((ILabelProvider) getLabelProvider()).getText(element);
    return label == null ? "" : label;
  }

  /**
   * Return the element whose label is the text, or null.
   */
  private Object find(String label) {
    if (label.isEmpty()) {
      return null;
    }
    for (Object element : getElements()) {
      if (getLabel(element).equals(label)) {
        return element;
      }
    }
    return null;
  }

  private void select(Object element) {
    if (!Objects.equals(selection, element)) {
      selection = element;
      fireSelectionChanged(new SelectionChangedEvent(this, getSelection()));
    }
  }
}
