package com.evvania.ui.views.nonavailabilities;

import static com.evvania.ui.Localized.__;

import com.patrikdufresne.printing.PrintDocument;
import com.evvania.core.NonAvailability;
import com.evvania.core.TimeRange;
import com.evvania.core.TimeRanges;
import com.evvania.core.comparators.KeyComparator;
import com.evvania.ui.printing.EvvaniaPrintFactory;
import com.evvania.ui.viewers.EmployeeViewerUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Absence calendar: a page per month, in weeks starting on the first day of the week, giving on
 * each day the names of the absent employees (visible absences).
 */
public class NonAvailabilityPrintFactory extends EvvaniaPrintFactory {

    private Collection<NonAvailability> events = Collections.emptyList();

    private int firstDayOfWeek;

    private TimeRange range;

    public NonAvailabilityPrintFactory() {
        super(__("Calendrier d'absence"));
    }

    /**
     * Set the absences to print.
     */
    public void setCalendarEvents(Collection<NonAvailability> events) {
        this.events = events;
    }

    /**
     * Set the first day of the weeks (Calendar.SUNDAY to Calendar.SATURDAY).
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    /**
     * Set the period to print: from the first day of the first month's first week to the last day
     * of the last month's last week.
     */
    public void setTimeRange(TimeRange range) {
        this.range = range;
    }

    @Override
    protected void createContent(PrintDocument doc) {
        if (range == null) {
            return;
        }
        List<NonAvailability> sorted = new ArrayList<NonAvailability>(events);
        sorted.sort(new KeyComparator<NonAvailability>() {

            @Override
            protected Comparable<?>[] keys(NonAvailability na) {
                return new Comparable<?>[] { EmployeeViewerUtils.getName(na.getEmployee()) };
            }
        });

        // The period runs over whole weeks: the first month holds the last day of the first week,
        // the last month the first day of the last week.
        Calendar month = Calendar.getInstance();
        month.setTime(TimeRanges.getMonthStart(addDays(range.getStartDate(), 6)));
        Date lastMonth = TimeRanges.getMonthStart(addDays(range.getEndDate(), -6));
        for (; !month.getTime().after(lastMonth); month.add(Calendar.MONTH, 1)) {
            doc.newPage();
            doc.addHeading(__("%1$tB %1$tY", month.getTime()));
            Date day = TimeRanges.getFirstDayOfFirstWeekOfMonth(month.getTime(), firstDayOfWeek);
            Date end = TimeRanges.getLastDayOfLastWeekOfMonth(month.getTime(), firstDayOfWeek);
            String[] columns = new String[7];
            for (int i = 0; i < 7; i++) {
                columns[i] = __("%tA", addDays(day, i));
            }
            PrintDocument.Table table = doc.addTable(columns);
            while (day.before(end)) {
                String[] row = new String[7];
                for (int i = 0; i < 7; i++, day = addDays(day, 1)) {
                    Set<String> names = new LinkedHashSet<String>();
                    names.add(__("%te", day));
                    for (NonAvailability na : sorted) {
                        if (na.getVisible() && TimeRanges.intersectEquals(na, day, new Date(addDays(day, 1).getTime() - 1))) {
                            names.add(EmployeeViewerUtils.getName(na.getEmployee()));
                        }
                    }
                    row[i] = String.join("\n", names);
                }
                table.addRow(row);
            }
        }
    }
}
