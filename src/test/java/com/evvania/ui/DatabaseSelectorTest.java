/*
 * Drives DatabaseSelector through its dialogs with answers queued beforehand.
 * TestSupport.onNextShell registers a handler for the next shell that opens, and select() then
 * runs selectDatabase in the realm and hands back whatever managers it produced, or null. Each
 * test starts from a new PreferenceStore, and the recent-list assertions rely on that. The tests
 * cover creating with and without demo data, reopening from the recent list, refusing an
 * unreadable file, and how the recent list is capped and kept free of repeats.
 */
package com.evvania.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvania.TestSupport;
import com.evvania.core.EvvaniaManagers;
import com.evvania.ui.preference.EvvaniaPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Create and open a database through the selector, as Main does.
 */
public class DatabaseSelectorTest {

  @TempDir
  File folder;

  @BeforeEach
  public void newPreferences() {
    EvvaniaPreferences.setPreferenceStore(new PreferenceStore());
  }

  /** Answer the create tab with the file name and the demo box. */
  static Consumer<Shell> create(String name, boolean demo) {
    // Runs when the create dialog opens: fills the first text field with the path, sets the demo
    // box found by its localized label, then presses OK.
    return shell -> {
      TestSupport.find(shell, Text.class).get(0).setText(name);
      Button box = TestSupport.findButton(shell, Localized.__("Populer la base de données avec des données (pour Démo)"));
      box.setSelection(demo);
      TestSupport.press(TestSupport.findButton(shell, IDialogConstants.OK_LABEL));
    };
  }

  static EvvaniaManagers select() {
    // A one-element array lets the lambda pass the result out, since a captured local must be
    // effectively final.
    EvvaniaManagers[] managers = new EvvaniaManagers[1];
    TestSupport.inRealm(() -> managers[0] = new DatabaseSelector().selectDatabase());
    return managers[0];
  }

  @Test
  public void createWithDemoDataThenOpenFromTheRecentList() throws Exception {
    String path = new File(folder, "demo.evvania").getPath();
    TestSupport.onNextShell(create(path, true));
    EvvaniaManagers managers = select();
    // The new file's path is the only entry because the preferences were fresh.
    assertArrayEquals(new String[] { path }, DatabaseSelectorDialog.getRecentList());
    assertEquals(3, managers.getTeamManager().list().size());
    assertEquals(12, managers.getEmployeeManager().list().size());
    int tasks = managers.getTaskManager().list().size();
    assertTrue(tasks > 0);
    assertFalse(managers.getNonAvailabilityManager().list().isEmpty());
    // The demo data stores the first day of the week as "2", the value of Calendar.MONDAY.
    assertEquals("2", managers.getApplicationSettingManager().getByName("firstDayOfWeek"));
    // Disposed before the same file is opened again through the selector.
    managers.dispose();

    // The open tab shows the last file: OK opens it.
    TestSupport.answer(IDialogConstants.OK_LABEL);
    // The task count must match the one the demo data created.
    EvvaniaManagers reopened = select();
    assertEquals(tasks, reopened.getTaskManager().list().size());
    assertEquals(12, reopened.getEmployeeManager().list().size());
  }

  @Test
  public void createWithoutDemoDataIsEmpty() throws Exception {
    TestSupport.onNextShell(create(new File(folder, "empty.evvania").getPath(), false));
    EvvaniaManagers managers = select();
    assertTrue(managers.getTeamManager().list().isEmpty());
    // Without demo data the file still exists on disk, though it holds no teams.
    assertTrue(managers.getFile().exists());
  }

  @Test
  public void unreadableFileIsRefusedAndTheSelectorComesBack() throws Exception {
    File bad = new File(folder, "bad.evvania");
    Files.writeString(bad.toPath(), "not a database");
    // Putting the unreadable file on the recent list makes it the open tab's file, so OK tries to
    // open it.
    DatabaseSelectorDialog.addToRecentList(bad.getPath());
    boolean[] warned = new boolean[1];
    TestSupport.onNextShell(shell -> {
      TestSupport.press(TestSupport.findButton(shell, IDialogConstants.OK_LABEL));
      // The message, then the selector again: cancel it.
      TestSupport.onNextShell(message -> {
        // The warning's handler closes it and queues Cancel for the selector that comes back, so
        // select returns null.
        warned[0] = true;
        message.close();
        TestSupport.answer(IDialogConstants.CANCEL_LABEL);
      });
    });
    assertNull(select());
    assertTrue(warned[0]);
  }

  @Test
  public void recentListKeepsTheLastFilesOnce() {
    // "b" comes twice: the repeat moves it to the end instead of adding it again, and only the
    // last five remain, so "a", the oldest, drops off.
    for (String url : new String[] { "a", "b", "c", "d", "e", "b", "f" }) {
      DatabaseSelectorDialog.addToRecentList(url);
    }
    assertArrayEquals(new String[] { "c", "d", "e", "b", "f" }, DatabaseSelectorDialog.getRecentList());
  }
}
