/*
 * Lets the user either pick an existing database, from a combo of recently used URLs or through a
 * file browser, or name a new one with an optional demo-data checkbox, each on its own tab. The
 * recent URLs live in the shared preference store as a string array, ordered oldest first and
 * capped at a configurable count. The static addToRecentList and getRecentList work without an
 * open dialog. createContents fills the combo once the widgets exist, and okPressed reads the
 * selected tab, stores the URL and demo flag in fields and closes with OPEN or CREATE, so
 * getDatabaseUrl and getCreateDemo are meaningful only after the dialog closes.
 */
package com.evvania.ui;

import com.patrikdufresne.jface.preference.PreferenceConverter;
import com.patrikdufresne.ui.BTabFolder;
import com.patrikdufresne.ui.BTabItem;
import com.evvania.ui.preference.EvvaniaPreferences;
import com.evvania.ui.theme.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DatabaseSelectorDialog extends Dialog {

  public final static int CANCEL = 1;

  /**
   * Identify the OK was releaseed with the "open" button.
   */
  public static final int OPEN = 2;

  /**
   * Identify the OK was released with the "create" button.
   */
  public static final int CREATE = 3;

  /**
   * Default number of recent files to keep.
   */
  protected static final int PREF_MAX_RECENT_FILES_DEFAULT = 5;

  /**
   * Preference store key to retrieve the last choosen databases.
   */
  protected static final String PREFKEY_FILES_LIST = "DatabaseSelectorDialog.files";

  /**
   * Preference store key to the number of files to keep.
   */
  protected static final String PREFKEY_MAX_RECENT_FILES = "DatabaseSelectorDialog.max_recent.files";

  /**
   * Add the specified URL to the recent list.
   * 
   * @param url
   *          the url of the database.
   */
  public static void addToRecentList(String url) {
    IPreferenceStore pref = EvvaniaPreferences.getPreferenceStore();
    // Registering the default before reading makes a store with no saved value yield 5 instead of
    // the store's zero default.
    pref.setDefault(PREFKEY_MAX_RECENT_FILES, PREF_MAX_RECENT_FILES_DEFAULT);
    int maxNumberOfFile = pref.getInt(PREFKEY_MAX_RECENT_FILES);
    List<String> list = Arrays.asList(PreferenceConverter.getStringArray(pref, PREFKEY_FILES_LIST));
    // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList before elements
    // are removed or added.
    list = new ArrayList<String>(list);
    // A URL already in the list is moved to the end rather than duplicated, so the last element is
    // the most recently added.
    if (list.contains(url)) {
      list.remove(url);
    }
    list.add(url);
    // Drops the oldest entries from the front; with a maximum of 5, list [a,b,c,d,e] and url f,
    // appending gives six entries and a is removed, leaving [b,c,d,e,f]. A maximum of 0 or less
    // empties the list.
    while (list.size() > maxNumberOfFile) {
      list.remove(0);
    }
    String[] array = new String[list.size()];
    list.toArray(array);
    PreferenceConverter.setValue(pref, PREFKEY_FILES_LIST, array);
  }

  /**
   * Return the recent list of URL used as databse.
   * 
   * @return the list.
   */
  public static String[] getRecentList() {
    IPreferenceStore pref = EvvaniaPreferences.getPreferenceStore();
    return PreferenceConverter.getStringArray(pref, PREFKEY_FILES_LIST);
  }

  private static final int TAB_IDX_OPEN = 0;

  private static final int TAB_IDX_CREATE = 1;

  /**
   * Set only by okPressed on the create tab; it stays false after an open.
   */
  private boolean demo;
  private Combo openCombo;
  protected Button openBrowseButton;
  private Text createText;
  /**
   * Assigned only in okPressed; it stays null if the dialog closes any other way.
   */
  private String url;
  private BTabFolder tabFolder;
  private Button demoButton;
  private Button createBrowseButton;

  /**
   * Dispatches on the event's source widget, opening the matching file browser for either browse
   * button; events from other widgets fall through both tests.
   */
  private Listener listener = new Listener() {
    @Override
    public void handleEvent(Event event) {
      if (event.widget == openBrowseButton) {
        handleOpenBrowse();
      }
      else if (event.widget == createBrowseButton) {
        handleCreateBrowse();
      }
    }
  };

  /**
   * Create a new instance of the dialog.
   * 
   * @param parentShell
   *          the parent shell.
   */
  public DatabaseSelectorDialog(Shell parentShell) {
    super(parentShell);
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
  }

  @Override
  protected Control createContents(Composite parent) {
    // JFace builds the dialog area and button bar inside super.createContents, so openCombo and
    // tabFolder exist only after this call.
    Control control = super.createContents(parent);
    // Populate combo box.
    String[] files = getRecentList();
    for (int i = 0; i < files.length; i++) {
      openCombo.add(files[i]);
    }
    // With a history, the newest entry (last in the array) is preselected and the open tab shown;
    // with none, the user starts on the create tab.
    if (files.length > 0) {
      openCombo.setText(files[files.length - 1]);
      tabFolder.setSelection(TAB_IDX_OPEN);
    }
    else {
      tabFolder.setSelection(TAB_IDX_CREATE);
    }

    return control;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);

    Label logo = new Label(composite, SWT.NONE);
    logo.setImage(Resources.getImage("logo_375.png"));
    logo.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));

    // Kept in a field because createContents and okPressed use its selection to choose between the
    // two modes.
    tabFolder = new BTabFolder(composite, SWT.NONE);
    tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

    Composite openComp = new Composite(tabFolder, SWT.NONE);
    openComp.setLayout(new GridLayout(2, false));
    openComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));

    Label label = new Label(openComp, SWT.NONE);
    label.setText(Localized.__("Sélectionner une base de données dans la liste ou parcourez vos fichiers."));
    label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));

    openCombo = new Combo(openComp, SWT.BORDER);
    openCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    openCombo.addListener(SWT.Modify, listener);

    openBrowseButton = new Button(openComp, SWT.PUSH);
    openBrowseButton.setText(JFaceResources.getString("openBrowse"));
    openBrowseButton.addListener(SWT.Selection, listener);

    Composite createComp = new Composite(tabFolder, SWT.NONE);
    createComp.setLayout(new GridLayout(2, false));
    createComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));

    label = new Label(createComp, SWT.NONE);
    label.setText(Localized.__("Donnez un nom à votre base de données."));
    label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));

    createText = new Text(createComp, SWT.BORDER);
    createText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    createText.addListener(SWT.Modify, listener);

    createBrowseButton = new Button(createComp, SWT.PUSH);
    createBrowseButton.setText(JFaceResources.getString("openBrowse"));
    createBrowseButton.addListener(SWT.Selection, listener);

    demoButton = new Button(createComp, SWT.CHECK);
    demoButton.setText(Localized.__("Populer la base de données avec des données (pour Démo)"));
    // Demo data is on by default; its state is read only when OK is pressed on the create tab.
    demoButton.setSelection(true);

    // The items are created in the order that TAB_IDX_OPEN and TAB_IDX_CREATE assume when
    // selecting or reading the tab.
    BTabItem openItem = new BTabItem(tabFolder, SWT.NONE);
    openItem.setText(Localized.__("Ouvrir une base de données"));
    openItem.setControl(openComp);

    BTabItem createItem = new BTabItem(tabFolder, SWT.NONE);
    createItem.setText(Localized.__("Créer une base de données"));
    createItem.setControl(createComp);

    return composite;
  }

  public boolean getCreateDemo() {
    return demo;
  }

  public String getDatabaseUrl() {
    return url;
  }

  /**
   * Called when the "browse" for create button is pressed.
   */
  void handleCreateBrowse() {
    // SWT.SAVE lets the user name a file that does not exist yet, unlike the SWT.OPEN browser;
    // either way only the field is filled and nothing is created here.
    FileDialog dlg = new FileDialog(getShell(), SWT.SAVE);
    String fileSelected = dlg.open();
    if (fileSelected != null) {
      // returns null if action is cancelled.
      createText.setText(fileSelected);
    }
  }

  /**
   * Called when the "browse" for open button is pressed.
   */
  void handleOpenBrowse() {
    FileDialog dlg = new FileDialog(getShell(), SWT.OPEN);
    String fileSelected = dlg.open();
    if (fileSelected != null) {
      // returns null if action is cancelled.
      openCombo.setText(fileSelected);
    }
  }

  @Override
  protected void okPressed() {
    // The tab showing when OK is pressed decides the mode, so text left in the hidden tab is
    // ignored.
    if (tabFolder.getSelectionIndex() == TAB_IDX_OPEN) {
      // We have to open a file.
      url = openCombo.getText();
      // A custom return code instead of OK lets the caller of open() tell the two modes apart,
      // since open() returns the code set before close().
      setReturnCode(OPEN);
    }
    else {
      // We have to create a new file.
      url = createText.getText();
      demo = demoButton.getSelection();
      setReturnCode(CREATE);
    }
    // close() is called directly instead of super.okPressed(), which would set the return code to
    // OK and overwrite OPEN or CREATE.
    close();
  }
}
