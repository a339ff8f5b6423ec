/*
 * Prints one landscape table with a column for each day returned by days(tasks) and a row for each
 * employee. The rows hold every employee assigned to a task, archived or not, plus the
 * non-archived employees of the preferences, without duplicates and in seniority order. Each cell
 * lists the position and team of that employee's tasks starting that day, or his absence when he
 * has no task that day.
 */
package com.evvania.ui.views.planif.printing;

import static com.evvania.ui.Localized.__;

import com.patrikdufresne.printing.PrintDocument;
import com.patrikdufresne.util.DateFormatRegistry;
import com.evvania.core.Employee;
import com.evvania.core.EmployeePreference;
import com.evvania.core.Task;
import com.evvania.core.comparators.EmployeeComparators;
import com.evvania.core.comparators.TaskComparators;
import com.evvania.ui.printing.EvvaniaPrintFactory;
import com.evvania.ui.viewers.EmployeeViewerUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Weekly summary of the planning: a row per employee giving his position and team on each day of
 * the week, or his absence (visible absences).
 */
public class PlanifWeekSummaryPrintFactory extends EvvaniaPrintFactory {

    public PlanifWeekSummaryPrintFactory() {
        super(__("Planification main d'oeuvre hebdomadaire"));
    }

    @Override
    protected void createContent(PrintDocument doc) {
        doc.setLandscape(true);
        List<Date> days = days(tasks);
        List<String> columns = new ArrayList<String>();
        columns.add(__("Employé"));
        for (Date day : days) {
            // Each day header puts the weekday name and the short date on two lines.
            columns.add(__("%1$tA\n%2$s", day,
                    DateFormatRegistry.getFormat(DateFormatRegistry.DATE | DateFormatRegistry.SHORT).format(day)));
        }
        PrintDocument.Table table = doc.addTable(columns.toArray(new String[0]));

        // The employees with a task or a preference (not archived), most senior first.
        List<Task> sorted = new ArrayList<Task>(tasks);
        // Sorting by start date makes each cell list its tasks in start order.
        sorted.sort(TaskComparators.byStartDate());
        // The set removes employees found both in tasks and in preferences, or in several tasks.
        Set<Employee> set = new HashSet<Employee>();
        for (Task task : sorted) {
            if (task.getEmployee() != null) {
                set.add(task.getEmployee());
            }
        }
        for (EmployeePreference pref : employeePreferences) {
            if (pref.getEmployee().getArchivedDate() == null) {
                set.add(pref.getEmployee());
            }
        }
        List<Employee> employees = new ArrayList<Employee>(set);
        employees.sort(EmployeeComparators.bySeniority());

        for (Employee employee : employees) {
            List<String> row = new ArrayList<String>();
            row.add(EmployeeViewerUtils.getName(employee));
            for (Date day : days) {
                List<String> cell = new ArrayList<String>();
                for (Task task : sorted) {
                    // A task counts for the day it starts on, so one crossing midnight shows only
                    // in its start column.
                    if (task.getEmployee() == employee && dayStart(task.getStartDate()).equals(day)) {
                        cell.add(__("%s\n%s", task.getPosition() != null ? task.getPosition().getName() : "",
                                teamName(task)));
                    }
                }
                // The range runs from the day's start to one millisecond before the next day.
                String absence = absence(nonAvailabilities, employee, day, new Date(addDays(day, 1).getTime() - 1));
                // A task wins over an absence: the absence shows only in an otherwise empty cell,
                // and absence returning null leaves the cell blank.
                if (cell.isEmpty() && absence != null) {
                    cell.add(absence);
                }
                // Entries are joined by newlines; two Monday tasks give
                // "position\nteam\nposition\nteam" in start order.
                row.add(String.join("\n", cell));
            }
            table.addRow(row.toArray(new String[0]));
        }
    }
}
