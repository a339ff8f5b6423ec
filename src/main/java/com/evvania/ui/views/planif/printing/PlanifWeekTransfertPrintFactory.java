package com.evvania.ui.views.planif.printing;

import static com.evvania.ui.Localized.__;

import com.patrikdufresne.printing.PrintDocument;
import com.patrikdufresne.util.DateFormatRegistry;
import com.evvania.core.Employee;
import com.evvania.core.Task;
import com.evvania.core.comparators.EmployeeComparators;
import com.evvania.ui.printing.EvvaniaPrintFactory;
import com.evvania.ui.viewers.EmployeeViewerUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Team transfer of two weeks: for each employee, his team in the earlier week and in the selected
 * week, or his absence (visible absences) when he has no task that week.
 */
public class PlanifWeekTransfertPrintFactory extends EvvaniaPrintFactory {

    public PlanifWeekTransfertPrintFactory() {
        super(__("Programmation des équipes de travail"));
    }

    @Override
    protected void createContent(PrintDocument doc) {
        // The factory gets no week bounds: the earlier week is the seven days from the day of the
        // first task, the selected week holds the tasks after them.
        List<Task> earlier = new ArrayList<Task>();
        List<Task> selected = new ArrayList<Task>();
        Date limit = tasks.isEmpty() ? null : addDays(dayStart(first(tasks)), 7);
        Set<Employee> set = new HashSet<Employee>();
        for (Task task : tasks) {
            (task.getStartDate().before(limit) ? earlier : selected).add(task);
            if (task.getEmployee() != null) {
                set.add(task.getEmployee());
            }
        }
        List<Employee> employees = new ArrayList<Employee>(set);
        employees.sort(EmployeeComparators.bySeniority());

        PrintDocument.Table table = doc.addTable(__("Employé"), weekTitle(earlier), weekTitle(selected));
        for (Employee employee : employees) {
            table.addRow(EmployeeViewerUtils.getName(employee), teams(earlier, employee), teams(selected, employee));
        }
    }

    /**
     * Return the column title of a week: the day of its first task.
     */
    private static String weekTitle(List<Task> week) {
        Date first = first(week);
        return first == null ? __("Équipe") : __("Équipe, semaine du %s",
                DateFormatRegistry.getFormat(DateFormatRegistry.DATE | DateFormatRegistry.MEDIUM).format(first));
    }

    /**
     * Return the start of the first task, or null.
     */
    private static Date first(Collection<Task> tasks) {
        Date first = null;
        for (Task task : tasks) {
            if (first == null || task.getStartDate().before(first)) {
                first = task.getStartDate();
            }
        }
        return first;
    }

    /**
     * Return the employee's teams in the week, else his absence during the week's tasks, else an
     * empty text.
     */
    private String teams(List<Task> week, Employee employee) {
        Set<String> teams = new TreeSet<String>();
        Date start = null, end = null;
        for (Task task : week) {
            if (task.getEmployee() == employee) {
                teams.add(teamName(task));
            }
            start = start == null || task.getStartDate().before(start) ? task.getStartDate() : start;
            end = end == null || task.getEndDate().after(end) ? task.getEndDate() : end;
        }
        String absence = start != null ? absence(nonAvailabilities, employee, start, end) : null;
        return !teams.isEmpty() ? String.join(", ", teams) : absence != null ? absence : "";
    }
}
