/*
 * Hosts the planning pages and owns the planning context they work on. activate creates the
 * context from the site's managers, then builds the pages, then binds the context's week to a date
 * stored in preferences. The observables made during binding are gathered so that deactivate can
 * dispose them. deactivate also disposes the context and clears every field.
 */
package com.evvania.ui.views.planif;

import com.patrikdufresne.jface.databinding.preference.PreferenceStoreProperties;
import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.ui.PageBookViewPart;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.planif.GeneratePlanifContext;
import com.evvania.ui.Localized;
import com.evvania.ui.EvvaniaPolicy;
import com.evvania.ui.preference.EvvaniaPreferences;

import java.util.Date;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.swt.widgets.Composite;

public class PlanifViewPart extends PageBookViewPart {

    public static final String ID = "com.evvania.ui.views.planif.PlanifViewPart"; //$NON-NLS-1$

    private GeneratePlanifContext context;

    private DataBindingContext dbc;

    private ObservablesManager om;

    public PlanifViewPart() {
        super(ID);
        setTitle(Localized.__("Planification"));
    }

    @Override
    public void activate(Composite parent) {

        // Create the context.
        try {
            // If creation fails the error is shown and context stays null, so bindValues binds
            // nothing.
            context = getSite().getService(EvvaniaManagers.class).getTaskManager().createGeneratePlanifContext();
        } catch (ManagerException e) {
            EvvaniaPolicy.showException(e);
        }

        super.activate(parent);

        // Start the binding
        dbc = new DataBindingContext();
        om = new ObservablesManager();
        // runAndCollect records the observables created in bindValues so om.dispose releases them.
        om.runAndCollect(new Runnable() {

            @Override
            public void run() {
                bindValues();
            }
        });
        om.addObservablesFromContext(dbc, true, true);
    }

    @Override
    protected void addViews() {
        addView(new TaskViewPartPage());
        addView(new ProposedTaskViewPartPage());
    }

    protected void bindValues() {
        if (context != null) {

            IObservableValue date = new WritableValue(null, Date.class);
            // Bound to the stored preference first, so a saved date wins. Only when none exists is
            // today filled in, and that value is then written back through the binding.
            dbc.bindValue(date, PreferenceStoreProperties.value("context.date", String.class).observe(EvvaniaPreferences.getPreferenceStore()));
            if (date.getValue() == null) date.setValue(new Date());
            // Pushes the chosen date into the context's week property and keeps the two in sync
            // from then on.
            dbc.bindValue(BeanProperties.value(GeneratePlanifContext.class, "week").observe(context), date);
        }
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // Each resource is nulled after disposal, so a second deactivate is a no-op.
        if (context != null) {
            context.dispose();
            context = null;
        }
        if (om != null) {
            om.dispose();
            om = null;
        }
        if (dbc != null) {
            dbc.dispose();
            dbc = null;
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    public GeneratePlanifContext getContext() {
        return context;
    }
}
