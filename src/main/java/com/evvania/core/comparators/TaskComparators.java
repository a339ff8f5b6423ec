package com.evvania.core.comparators;

import com.evvania.core.Task;

import java.util.Comparator;
import java.util.Date;

/**
 * Comparators of tasks.
 */
public class TaskComparators {

  private TaskComparators() {
    // Static helpers.
  }

  /**
   * By the team name of the task's shift, then by start date.
   */
  public static Comparator<Task> byTeam() {
    return Comparator.comparing(TaskComparators::teamName, Comparator.nullsLast(Comparator.<String> naturalOrder()))
        .thenComparing(Task::getStartDate, Comparator.nullsLast(Comparator.<Date> naturalOrder()));
  }

  private static String teamName(Task task) {
    if (task.getProductionEvent() == null || task.getProductionEvent().getShift() == null
        || task.getProductionEvent().getShift().getTeam() == null) {
      return null;
    }
    return task.getProductionEvent().getShift().getTeam().getName();
  }
}
