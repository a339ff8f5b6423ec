/*
 * Checks that once Main installs its JFace policy, EvvaniaPolicy.showException opens a dialog
 * showing the exception's message. The handler collects every label text and presses OK so the
 * call returns.
 */
package com.evvania.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvania.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;

/**
 * Errors shown to the user through the status handler Main sets.
 */
public class EvvaniaPolicyTest {

  @Test
  public void showExceptionOpensTheHandlersDialogWithTheMessage() {
    Main.updateJFacePolicy();
    List<String> texts = new ArrayList<String>();
    TestSupport.onNextShell(dialog -> {
      TestSupport.find(dialog, Label.class).forEach(label -> texts.add(label.getText()));
      TestSupport.press(TestSupport.findButton(dialog, IDialogConstants.OK_LABEL));
    });
    // Queued before this call because the dialog blocks until OK.
    EvvaniaPolicy.showException(new IllegalStateException("Base illisible"));
    assertTrue(texts.contains("Base illisible"));
  }
}
