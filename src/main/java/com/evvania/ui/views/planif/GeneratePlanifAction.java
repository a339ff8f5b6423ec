/*
 * Runs the planning search as a cancellable background operation and turns its outcomes into UI
 * feedback. The action stays enabled only while the planning context reports itself dirty, which a
 * listener re-checks on each "dirty" change. run hands searchSolution a Monitor that forwards
 * progress to the JFace monitor. The Monitor also blocks the search thread on yes/no questions
 * answered on the UI thread. Failures are unwrapped from the exception cause chain and shown as
 * warning dialogs, while a cancellation ends silently.
 */
package com.evvania.ui.views.planif;

import static com.evvania.ui.Localized.__;

import com.patrikdufresne.jface.dialogs.DetailMessageDialog;
import com.patrikdufresne.managers.ManagerException;
import com.evvania.core.Employee;
import com.evvania.core.Task;
import com.evvania.core.Team;
import com.evvania.core.planif.GeneratePlanifContext;
import com.evvania.core.planif.GeneratePlanifException;
import com.evvania.core.planif.GeneratePlanifProgressMonitorStep;
import com.evvania.core.planif.ICallbackReason;
import com.evvania.core.planif.IGeneratePlanifProgressMonitor;
import com.evvania.core.planif.PreferedSeniorityCallbackReason;
import com.evvania.core.planif.PreferedSeniorityWithoutPrefTeamCallbackReason;
import com.evvania.core.planif.UnassignedTaskCallbackReason;
import com.evvania.ui.databinding.Converters;
import com.evvania.ui.theme.PlaySound;
import com.evvania.ui.theme.Resources;
import com.evvania.ui.viewers.EmployeeViewerUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Display;

public class GeneratePlanifAction extends Action {

    /**
     * Adapts the search's progress callbacks to an Eclipse IProgressMonitor and lets the search
     * ask the user whether to go on.
     */
    class Monitor implements IGeneratePlanifProgressMonitor {

        /**
         * Carries the dialog answer out of the UI-thread Runnable back to the calling thread; it
         * is overwritten on each callback.
         */
        boolean callbackContinue = false;
        private IProgressMonitor monitor;

        public Monitor(IProgressMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public void beginSearch(int nbStep) {
            monitor.beginTask(__("Recherche une solution..."), nbStep);
        }

        @Override
        public boolean callbackContinue(final ICallbackReason reason) {
            // syncExec blocks the search thread until the user answers, so the value read below is
            // already set for this reason.
            Display.getDefault().syncExec(new Runnable() {

                @Override
                public void run() {
                    callbackContinue = handleContinue(reason);
                }
            });
            return this.callbackContinue;
        }

        @Override
        public void done() {
            monitor.done();
        }

        @Override
        public boolean isCanceled() {
            return monitor.isCanceled();
        }

        @Override
        public void setStep(GeneratePlanifProgressMonitorStep step) {
            // Steps not listed in the switch leave the sub-task label empty rather than keeping
            // the previous text.
            String name = "";
            switch (step) {
            case CREATE_VARIABLES:
                name = __("Création du problème.");
                break;
            case MAXIMIZE_ASSIGNED_TASK:
                name = __("Calcul du nombre maximum de tâches pouvant être affectées.");
                break;
            case MINIMIZE_EMPLOYEE:
                name = __("Calcul du nombre maximum de tâches pouvant être affectées.");
                break;
            case MAXIMIZE_SENIOR:
                name = __("Force l'utilisation d'employé avec le plus de séniorité.");
                break;
            case MAXIMIZE_PREFERENCES:
                name = __("Applique les préférences des employés.");
                break;
            case MAXIMIZE_PREFERRED_SENIORITIES:
                name = __("Force l'utilisation d'employé avec l'ancienneté privilégiée.");
                break;
            case CHECK_FEASIBLE:
                name = __("Vérifie que le problème est faisable.");
                break;
            case MINIMIZE_SWAPPABLE_TASK:
                name = __("Minimise le nombre de tâches permutables.");
                break;
            default:
                break;
            }
            monitor.subTask(name);
        }

        @Override
        public void worked(int work) {
            monitor.worked(work);
        }
    }

    private static String getName(Employee employee) {
        // A null employee is shown as a localized "unknown" label instead of failing.
        return employee != null ? EmployeeViewerUtils.getName(employee) : __("Inconnu");
    }

    private static String getName(Team team) {
        // The team name goes through the front-number remover before display; a null team gets a
        // localized "unknown" label.
        return team != null ? Converters.removeFrontNumber().convert(team.getName()).toString() : __("Inconnue");
    }

    /**
     * Re-evaluates enablement whenever the context's dirty flag changes, so the button follows
     * unsaved planning changes without polling.
     */
    private PropertyChangeListener listener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if ("dirty".equals(evt.getPropertyName())) {
                setEnabled(canRun());
            }
        }
    };

    GeneratePlanifContext planifContext;

    private IRunnableContext context;

    private IShellProvider shell;

    public GeneratePlanifAction(GeneratePlanifContext planifContext, IShellProvider shell, IRunnableContext context) {
        // All three arguments are checked before the listener is registered, so a rejected call
        // leaves nothing attached to the context.
        if (planifContext == null) throw new NullPointerException("planifContext");
        if (context == null) throw new NullPointerException();
        if (shell == null) throw new NullPointerException();
        this.shell = shell;
        this.planifContext = planifContext;
        this.planifContext.addPropertyChangeListener(this.listener);
        this.context = context;

        setText(__("Générer Planif."));
        setToolTipText(__("Générer planification du mouvement de main d'oeuvre"));
        setImageDescriptor(Resources.getImageDescriptor("Resources.iconGeneratePlanif16"));
        setEnabled(canRun());
    }

    protected boolean canRun() {
        // Also false after dispose, because dispose clears planifContext.
        return this.planifContext != null && this.planifContext.isDirty();
    }

    public void dispose() {
        // Detaching the listener stops a disposed action from reacting to context events, and the
        // null guard makes repeated calls harmless.
        if (planifContext != null) {
            planifContext.removePropertyChangeListener(listener);
            planifContext = null;
        }
    }

    /**
     * Used to find an exception of the given type in the cause chain of an exception.
     * 
     * @param e
     *            the exception to search
     * @param cls
     *            the type of exception to find
     * @return the first matching cause or null if none is found
     */
    @SuppressWarnings("unchecked")
    private <T extends Throwable> T findException(Throwable e, Class<T> cls) {
        // Only the causes are examined, never e itself. The recursion stops at the first cause
        // whose class is cls or a subclass, or returns null when the chain ends.
        if (e.getCause() != null) {
            if (cls.isAssignableFrom(e.getCause().getClass())) {
                return (T) e.getCause();
            } else {
                return findException(e.getCause(), cls);
            }
        }
        return null;
    }

    public GeneratePlanifContext getGeneratePlanifContext() {
        return planifContext;
    }

    /**
     * Method called to ask the user whether to continue the search for the given reason.
     * 
     * @param reason
     *            the reason of the callback
     * @return True to continue.
     */
    protected boolean handleContinue(ICallbackReason reason) {

        String title = __("Générer Planif.");
        String message = "";
        String shortDetail = "";
        // A reason of any other type keeps empty message and detail strings, but the question
        // dialog is still shown.
        if (reason instanceof UnassignedTaskCallbackReason) {
            message = __("Voulez-vous continuer?");
            shortDetail = __("Certaines tâches ne peuvent être affectées à un employé. Il est possible qu'il y ait trop de production pour le nombre d'employés disponibles. Voulez-vous poursuivre ?");
        } else if (reason instanceof PreferedSeniorityCallbackReason) {
            String employeeName = getName(((PreferedSeniorityCallbackReason) reason).getEmployee());
            String teamName = getName(((PreferedSeniorityCallbackReason) reason).getTeam());
            message = __("Voulez-vous continuer?");
            shortDetail = __("L'employé avec ancienneté privilégiée %s ne pourra pas travailler sur son équipe préférée : %s.", employeeName, teamName);
        } else if (reason instanceof PreferedSeniorityWithoutPrefTeamCallbackReason) {
            String employeeName = getName(((PreferedSeniorityWithoutPrefTeamCallbackReason) reason).getEmployee());
            message = __("Voulez-vous continuer?");
            shortDetail = __("L'employé avec ancienneté privilégiée %s n'a pas d'équipe préférée.", employeeName);
        }

        // Play a sound
        PlaySound.playNotify();

        // The dialog is modal, so this call returns only once the user has chosen; anything but
        // YES, including closing the window, counts as "stop".
        DetailMessageDialog dlg = DetailMessageDialog.openDetailYesNoQuestion(shell.getShell(), title, message, shortDetail, null);
        return dlg.getReturnCode() == IDialogConstants.YES_ID;
    }

    private void handleException(InvocationTargetException e) {
        // Check for the planif exception.
        final GeneratePlanifException e1 = findException(e, GeneratePlanifException.class);
        if (e1 != null) {

            // The dialog is queued on the UI thread to open later rather than inline.
            Display.getDefault().asyncExec(new Runnable() {

                @Override
                public void run() {
                    handleGeneratePlanifException(e1);
                }
            });

        } else {
            // Check for Manager Exception
            final ManagerException e2 = findException(e, ManagerException.class);
            if (e2 != null) {
                Display.getDefault().asyncExec(new Runnable() {

                    @Override
                    public void run() {
                        handleManagerException(e2);
                    }
                });
            }
        }

    }

    protected void handleGeneratePlanifException(GeneratePlanifException e) {
        String message = null;

        // Get the reason to prepare the dialog content.
        Employee employee = e.getEmployee();
        String employeeName = getName(employee);
        Task task = e.getTask();
        // A task's display name comes from its position.
        String taskName = task != null ? task.getPosition().getName() : __("Inconnue");
        Team team = e.getTeam();
        String teamName = getName(team);
        int reason = e.getReason();

        // Only reasons 1, 4 and 5 have specific texts; every other code falls to the generic "no
        // reason" message.
        switch (reason) {
        case 1:
            message = __("Un employé, %s, est verrouillé sur la tâche %s alors qu'il n'est pas disponible pour cette tâche. Vous devez déverrouiller cet employé pour générer une planification.", employeeName, taskName);
            break;
        case 4:
            message = __("Il a été impossible de trouver une solution.", employeeName, teamName);
            break;
        case 5:
            message = __("Les données de départ ne permettent pas de trouver une solution. Vérifier qu'un employé n'est pas verrouillé sur deux tâches conflictuelles. P.ex.: Un employé verrouillé dans deux équipes différentes ou deux tâches du même quart de travail.");
            break;
        default:
            message = __("Aucune raison n'a été fournie.");
            break;
        }

        DetailMessageDialog.openDetailWarning(shell.getShell(), __("Une erreur s'est produite"), __("Impossible de générer une planification."), message);
    }

    /**
     * Show dialog
     * 
     * @param e
     *            the exception to show
     */
    protected void handleManagerException(ManagerException e) {
        String title = __("Une erreur s'est produite");
        String message = __("Impossible de générer une planification.");
        String shotrDetail = __("Aucune raison n'a été fournie.");
        // The exception itself is passed to the dialog as its detail, unlike the planning-failure
        // warning.
        DetailMessageDialog.openDetailWarning(shell.getShell(), title, message, shotrDetail, e);
    }

    @Override
    public void run() {
        // context is non-null after construction, so this return is only a guard.
        if (context == null) {
            return;
        }
        try {
            // fork=true runs the search off the UI thread, which is why Monitor must use syncExec
            // for its questions. cancelable=true lets the monitor report cancellation to the
            // search.
            context.run(true, true, new IRunnableWithProgress() {

                @Override
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    try {
                        planifContext.searchSolution(new Monitor(monitor));
                    } catch (ManagerException e) {
                        // If the task was cancelled. Then this one is throw.
                        GeneratePlanifException e2 = findException(e, GeneratePlanifException.class);
                        // Reason 2 is turned into InterruptedException so a cancelled search
                        // reaches the silent catch below instead of an error dialog.
                        if (e2 != null && e2.getReason() == 2) {
                            throw new InterruptedException();
                        }
                        // else throw the normal exception.
                        throw new InvocationTargetException(e);
                    }
                    // Reached only when searchSolution returns normally, so the completion sound
                    // never plays after a failure or a cancellation.
                    monitor.done();
                    // Play a sound
                    PlaySound.playNotify();
                }
            });
        } catch (InvocationTargetException e) {
            // run has already returned control to the UI thread here; handleException only queues
            // the dialogs.
            handleException(e);
        } catch (InterruptedException e) {
            // Swallow.
        }
    }

}
