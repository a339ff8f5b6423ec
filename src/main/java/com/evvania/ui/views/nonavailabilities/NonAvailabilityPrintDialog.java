package com.evvania.ui.views.nonavailabilities;

import static com.evvania.ui.Localized.__;

import com.evvania.ui.theme.Resources;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Boite de dialogue demandant quoi imprimer dans le calendrier d'absence : le titre, le mois de
 * début, le mois de fin et les motifs des absences à imprimer.
 */
public class NonAvailabilityPrintDialog extends TitleAreaDialog {

    private Date end;
    private DateTime endDate;
    private String filter;
    private Text filterText;
    private Date start;
    private DateTime startDate;
    private String title;
    private Text titleText;

    /**
     * Construction de la dialog.
     *
     * @param parentShell
     *            la fenêtre parent.
     */
    public NonAvailabilityPrintDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite comp = (Composite) super.createDialogArea(parent);
        getShell().setText(__("Imprimer"));
        setTitle(__("Imprimer le calendrier d'absence"));
        setMessage(__("Entrez le titre, la période ainsi que les motifs des absences à imprimer."));
        setTitleImage(Resources.getImage("Resources.dlgEditTitleImage"));

        Composite composite = new Composite(comp, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        titleText = text(composite, __("Titre :"), title);
        startDate = date(composite, __("Mois de début :"), start);
        endDate = date(composite, __("Mois de fin :"), end);
        filterText = text(composite, __("Motifs (séparés par des virgules) :"), filter);

        Label separator = new Label(comp, SWT.HORIZONTAL | SWT.SEPARATOR);
        separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return comp;
    }

    private static Text text(Composite parent, String label, String value) {
        new Label(parent, SWT.NONE).setText(label);
        Text text = new Text(parent, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text.setText(value != null ? value : "");
        return text;
    }

    private static DateTime date(Composite parent, String label, Date value) {
        new Label(parent, SWT.NONE).setText(label);
        DateTime dateTime = new DateTime(parent, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
        if (value != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(value);
            dateTime.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }
        return dateTime;
    }

    private static Date getDate(DateTime dateTime) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
        return cal.getTime();
    }

    @Override
    protected void okPressed() {
        // Garde les valeurs saisies, les contrôles disparaissent à la fermeture.
        title = titleText.getText();
        start = getDate(startDate);
        end = getDate(endDate);
        filter = filterText.getText();
        super.okPressed();
    }

    /**
     * Retourne le mois de fin (une date dans ce mois).
     */
    public Date getEnd() {
        return end;
    }

    /**
     * Retourne les motifs des absences à imprimer, séparés par des virgules.
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Retourne le titre de l'impression.
     */
    public String getPrintTitle() {
        return title;
    }

    /**
     * Retourne le mois de début (une date dans ce mois).
     */
    public Date getStart() {
        return start;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setPrintTitle(String title) {
        this.title = title;
    }

    public void setStart(Date start) {
        this.start = start;
    }
}
