package com.evvania.ui.views.planif;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.managers.databinding.ManagedObjectComputedSet;
import com.evvania.core.Employee;
import com.evvania.core.Task;
import com.evvania.core.planif.GeneratePlanifContext;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * Compute set for planif warnings for a given employee.
 */
public class ProposedWarningComputedSet extends ManagedObjectComputedSet {

    private GeneratePlanifContext context;

    private IObservableValue employee;

    /**
     * makeDirty goes through Realm.exec so the recompute runs in the set's realm whichever thread
     * fires the event.
     */
    private PropertyChangeListener listener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            getRealm().exec(new Runnable() {
                @Override
                public void run() {
                    makeDirty();
                }
            });
        }
    };

    /**
     * Re-declaring the method here also makes it callable from other classes in this package.
     */
    @Override
    protected void makeDirty() {
        super.makeDirty();
    }

    /**
     * Construction du compute-set pour pour la liste des warnings pour l'écran de planification pour un employé
     * 
     * @param context
     *            the context
     * @param employee
     *            the employee
     */
    public ProposedWarningComputedSet(GeneratePlanifContext context, IObservableValue employee) {
        this(Realm.getDefault(), context, employee);
    }

    /**
     * Construction du compute-set pour pour la liste des warnings pour l'écran de planification pour un employé
     * 
     * @param realm
     *            the realm
     * @param context
     *            the context
     * @param employee
     *            the employee
     */
    public ProposedWarningComputedSet(Realm realm, GeneratePlanifContext context, IObservableValue employee) {
        // The selected employee is the only declared dependency, so a selection change triggers a
        // recompute.
        super(context.getManagers(), Task.class, realm, new IObservable[] { employee });
        this.context = context;
        this.employee = employee;
    }

    @Override
    public synchronized void dispose() {
        super.dispose();

        // clear reference.
        context = null;
    }

    @Override
    protected Collection doList() throws ManagerException {

        // Aucun avertissement s'il n'y a pas d'employé sélectionné.
        if (getEmployee() == null) {
            return Collections.EMPTY_SET;
        }

        // Warnings come from the context's proposed tasks for the selected employee.
        return context.getProposedTasks().warnings(getEmployee());
    }

    /**
     * Return the selected employee or <code>null</code> if not defined.
     * 
     * @return the employee
     */
    protected Employee getEmployee() {
        // A null value, or one that is not an Employee, both count as "no employee".
        if (employee.getValue() instanceof Employee) {
            return (Employee) employee.getValue();
        }
        return null;
    }

    @Override
    protected void startListening() {
        super.startListening();
        // A change to the context's "listTaskByEmployee" property marks the set dirty so the
        // warnings recompute.
        context.addPropertyChangeListener("listTaskByEmployee", listener);
    }

    @Override
    protected void stopListening() {
        super.stopListening();
        // The listener must be removed from the same context it was added to, under the same
        // property name.
        context.removePropertyChangeListener("listTaskByEmployee", listener);
    }

}
