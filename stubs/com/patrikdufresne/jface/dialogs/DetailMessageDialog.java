/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.dialogs;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

/**
 * A message dialog showing a message, a short detail under it and, when a throwable is given, its
 * stack trace in an expandable read-only text. The return code is the id of the pressed button
 * (e.g. {@link IDialogConstants#YES_ID}).
 */
public class DetailMessageDialog extends MessageDialog {

  private final String shortDetail;

  private final Throwable throwable;

  /** The id returned for each button, by index. */
  private final int[] buttonIds;

  public DetailMessageDialog(Shell parent, String title, String message, String shortDetail, Throwable throwable, int kind, int[] buttonIds, String... buttonLabels) {
    super(parent, title, null, message, kind, 0, buttonLabels);
    this.shortDetail = shortDetail;
    this.throwable = throwable;
    this.buttonIds = buttonIds;
  }

  /**
   * Opens a warning with an OK button.
   */
  public static void openDetailWarning(Shell parent, String title, String message, String shortDetail) {
    openDetailWarning(parent, title, message, shortDetail, null);
  }

  /**
   * Opens a warning with an OK button; the throwable's trace, if any, can be expanded.
   */
  public static void openDetailWarning(Shell parent, String title, String message, String shortDetail, Throwable throwable) {
    new DetailMessageDialog(parent, title, message, shortDetail, throwable, WARNING, new int[] { IDialogConstants.OK_ID }, IDialogConstants.OK_LABEL).open();
  }

  /**
   * Opens a Yes/No question and returns the closed dialog: its return code is
   * {@link IDialogConstants#YES_ID} when Yes was pressed.
   */
  public static DetailMessageDialog openDetailYesNoQuestion(Shell parent, String title, String message, String shortDetail, Throwable throwable) {
    DetailMessageDialog dlg = new DetailMessageDialog(parent, title, message, shortDetail, throwable, QUESTION, new int[] { IDialogConstants.YES_ID,
        IDialogConstants.NO_ID }, IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL);
    dlg.open();
    return dlg;
  }

  @Override
  protected void buttonPressed(int buttonId) {
    // MessageDialog gives buttons their index as id.
    setReturnCode(buttonIds[buttonId]);
    close();
  }

  @Override
  protected boolean isResizable() {
    return throwable != null;
  }

  @Override
  protected Control createCustomArea(Composite parent) {
    if (shortDetail == null && throwable == null) {
      return null;
    }
    Composite comp = new Composite(parent, SWT.NONE);
    comp.setLayout(new GridLayout());
    GridDataFactory.fillDefaults().grab(true, true).applyTo(comp);
    if (shortDetail != null) {
      Label label = new Label(comp, SWT.WRAP);
      label.setText(shortDetail);
      GridDataFactory.fillDefaults().grab(true, false).hint(convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH), SWT.DEFAULT).applyTo(label);
    }
    if (throwable != null) {
      ExpandableComposite expandable = new ExpandableComposite(comp, SWT.NONE, ExpandableComposite.TWISTIE);
      expandable.setText("Détails");
      GridDataFactory.fillDefaults().grab(true, true).applyTo(expandable);
      Text trace = new Text(expandable, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
      StringWriter writer = new StringWriter();
      throwable.printStackTrace(new PrintWriter(writer));
      trace.setText(writer.toString());
      expandable.setClient(trace);
      expandable.addExpansionListener(new ExpansionAdapter() {
        @Override
        public void expansionStateChanged(ExpansionEvent e) {
          Shell shell = getShell();
          shell.setSize(shell.computeSize(shell.getSize().x, SWT.DEFAULT));
          shell.layout(true, true);
        }
      });
    }
    return comp;
  }
}
