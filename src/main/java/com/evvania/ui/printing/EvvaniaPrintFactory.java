package com.evvania.ui.printing;

import com.patrikdufresne.printing.IPrintFactory;
import com.patrikdufresne.printing.PrintDocument;
import com.evvania.core.Employee;
import com.evvania.core.EmployeePreference;
import com.evvania.core.NonAvailability;
import com.evvania.core.Task;
import com.evvania.core.TimeRanges;
import com.evvania.ui.databinding.Converters;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * Base of the project's print factories: every page starts with a header made of the report's
 * title and a subtitle (the customer's name). Subclasses add the content from their data.
 */
public abstract class EvvaniaPrintFactory implements IPrintFactory {

  private String title;

  private String subTitle;

  /** The planning reports' tasks. */
  protected Collection<Task> tasks = Collections.emptyList();

  /** The planning reports' employee preferences. */
  protected Collection<EmployeePreference> employeePreferences = Collections.emptyList();

  /** The planning reports' absences. */
  protected Collection<NonAvailability> nonAvailabilities = Collections.emptyList();

  /**
   * @param title
   *          the report's title.
   */
  protected EvvaniaPrintFactory(String title) {
    this.title = title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Set the second line of the header; null for none.
   */
  public void setSubTitle(String subTitle) {
    this.subTitle = subTitle;
  }

  /**
   * Set the tasks of the planning report.
   */
  public void setTasks(Collection<Task> tasks) {
    this.tasks = tasks;
  }

  /**
   * Set the preferences of the employees of the planning: those not archived can work.
   */
  public void setEmployeePreferences(Collection<EmployeePreference> employeePreferences) {
    this.employeePreferences = employeePreferences;
  }

  /**
   * Set the absences of the planning report's weeks.
   */
  public void setNonAvailabilties(Collection<NonAvailability> nonAvailabilities) {
    this.nonAvailabilities = nonAvailabilities;
  }

  @Override
  public PrintDocument createDocument() {
    PrintDocument doc = new PrintDocument(title, subTitle);
    createContent(doc);
    return doc;
  }

  /**
   * Add the report's content to the document.
   */
  protected abstract void createContent(PrintDocument doc);

  /**
   * Return the date moved by the number of days.
   */
  protected static Date addDays(Date date, int days) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.add(Calendar.DAY_OF_MONTH, days);
    return cal.getTime();
  }

  /**
   * Return the first instant of the date's day.
   */
  protected static Date dayStart(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTime();
  }

  /**
   * Return the days (first instants) on which the tasks start, in order.
   */
  protected static List<Date> days(Collection<Task> tasks) {
    TreeSet<Date> days = new TreeSet<Date>();
    for (Task task : tasks) {
      days.add(dayStart(task.getStartDate()));
    }
    return new ArrayList<Date>(days);
  }

  /**
   * Return the name of the task's team without its front number, or an empty text.
   */
  protected static String teamName(Task task) {
    if (task.getProductionEvent() == null || task.getProductionEvent().getShift() == null
        || task.getProductionEvent().getShift().getTeam() == null) {
      return "";
    }
    return Converters.removeFrontNumber().convert(task.getProductionEvent().getShift().getTeam().getName()).toString();
  }

  /**
   * Return the summary of the employee's first visible absence from start to end (ends included),
   * or null.
   */
  protected static String absence(Collection<NonAvailability> nonAvailabilities, Employee employee, Date start,
      Date end) {
    for (NonAvailability na : nonAvailabilities) {
      if (na.getVisible() && na.getEmployee() == employee && TimeRanges.intersectEquals(na, start, end)) {
        return na.getSummary();
      }
    }
    return null;
  }
}
