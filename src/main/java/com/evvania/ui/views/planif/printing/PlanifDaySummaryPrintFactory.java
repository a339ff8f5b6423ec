/*
 * Prints one page for each day returned by days(tasks). createContent sorts the tasks once by team
 * and by position and collects the non-archived employees of the preferences in seniority order.
 * Each page then lists the tasks starting that day, the visible absences of that day and the
 * listed employees who have neither a task nor any absence that day. The set of busy employees is
 * rebuilt for each page.
 */
package com.evvania.ui.views.planif.printing;

import static com.evvania.ui.Localized.__;

import com.patrikdufresne.printing.PrintDocument;
import com.patrikdufresne.util.DateFormatRegistry;
import com.evvania.core.Employee;
import com.evvania.core.EmployeePreference;
import com.evvania.core.NonAvailability;
import com.evvania.core.Task;
import com.evvania.core.TimeRanges;
import com.evvania.core.comparators.EmployeeComparators;
import com.evvania.core.comparators.KeyComparator;
import com.evvania.core.comparators.TaskComparators;
import com.evvania.ui.printing.EvvaniaPrintFactory;
import com.evvania.ui.viewers.EmployeeViewerUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Daily summary of the planning: one page per day with the day's tasks by team and position and
 * their employee, the employees absent that day (visible absences) and those left without a task.
 */
public class PlanifDaySummaryPrintFactory extends EvvaniaPrintFactory {

    public PlanifDaySummaryPrintFactory() {
        super(__("Planification main d'oeuvre journalière"));
    }

    @Override
    protected void createContent(PrintDocument doc) {
        // A copy is sorted, leaving the tasks field in its own order.
        List<Task> sorted = new ArrayList<Task>(tasks);
        // By position, then by team: the sort keeps the order of equal tasks.
        sorted.sort(new KeyComparator<Task>() {

            @Override
            protected Comparable<?>[] keys(Task t) {
                // A missing position or position name gives an empty key, matching the blank cell
                // printed for it.
                return new Comparable<?>[] {
                        t.getPosition() != null ? Objects.toString(t.getPosition().getName(), "") : "" };
            }
        });
        // Because the second sort keeps the order of tasks it finds equal, tasks of one team come
        // out by position name: "Emballage" and "Tri" of the same team print in that order.
        sorted.sort(TaskComparators.byTeam());
        List<Employee> employees = new ArrayList<Employee>();
        for (EmployeePreference pref : employeePreferences) {
            // Archived employees are left out of the "Sans tâche" list, and employees without a
            // preference never appear in it.
            if (pref.getEmployee().getArchivedDate() == null) {
                employees.add(pref.getEmployee());
            }
        }
        employees.sort(EmployeeComparators.bySeniority());

        for (Date day : days(tasks)) {
            // One millisecond before addDays(day, 1), so for a day starting at 00:00 the range
            // ends at 23:59:59.999 and does not touch the next day.
            Date end = new Date(addDays(day, 1).getTime() - 1);
            doc.newPage();
            doc.addHeading(__("%1$tA %2$s", day,
                    DateFormatRegistry.getFormat(DateFormatRegistry.DATE | DateFormatRegistry.MEDIUM).format(day)));

            // The tasks starting that day.
            PrintDocument.Table table = doc.addTable(__("Équipe"), __("Poste"), __("Employé"));
            Set<Employee> busy = new HashSet<Employee>();
            for (Task task : sorted) {
                // Tasks are matched on the day of their start, so a task crossing midnight appears
                // only on its start day's page.
                if (dayStart(task.getStartDate()).equals(day)) {
                    table.addRow(teamName(task), task.getPosition() != null ? task.getPosition().getName() : "",
                            task.getEmployee() != null ? EmployeeViewerUtils.getName(task.getEmployee()) : "");
                    busy.add(task.getEmployee());
                }
            }

            // Who is absent: only visible absences are printed, but no absent employee is free.
            List<String> absents = new ArrayList<String>();
            for (NonAvailability na : nonAvailabilities) {
                if (TimeRanges.intersectEquals(na, day, end)) {
                    // Every intersecting absence marks the employee busy, even one that is not
                    // printed because it is not visible.
                    busy.add(na.getEmployee());
                    if (na.getVisible()) {
                        absents.add(__("%s (%s)", EmployeeViewerUtils.getName(na.getEmployee()), na.getSummary()));
                    }
                }
            }
            // An empty list prints the localized "aucun" instead of a blank.
            doc.addText(__("Absents : %s", absents.isEmpty() ? __("aucun") : String.join(", ", absents)));

            List<String> free = new ArrayList<String>();
            for (Employee employee : employees) {
                if (!busy.contains(employee)) {
                    free.add(EmployeeViewerUtils.getName(employee));
                }
            }
            doc.addText(__("Sans tâche : %s", free.isEmpty() ? __("aucun") : String.join(", ", free)));
        }
    }
}
