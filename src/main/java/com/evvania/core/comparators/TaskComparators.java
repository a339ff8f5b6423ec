/*
 * Supplies task comparators built on KeyComparator: one by the team name of the task's shift and
 * then the start date, one by start date alone, with null keys sorting last.
 */
package com.evvania.core.comparators;

import com.evvania.core.Task;

import java.util.Comparator;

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
    return new KeyComparator<Task>() {

      @Override
      protected Comparable<?>[] keys(Task task) {
        // Ties on team name, two null names included, fall through to the start date.
        return new Comparable<?>[] { teamName(task), task.getStartDate() };
      }
    };
  }

  /**
   * By start date.
   */
  public static Comparator<Task> byStartDate() {
    return new KeyComparator<Task>() {

      @Override
      protected Comparable<?>[] keys(Task task) {
        return new Comparable<?>[] { task.getStartDate() };
      }
    };
  }

  /**
   * Returns null at the first missing link of production event, shift and team, so such a task
   * sorts after every named team instead of failing.
   */
  private static String teamName(Task task) {
    if (task.getProductionEvent() == null || task.getProductionEvent().getShift() == null
        || task.getProductionEvent().getShift().getTeam() == null) {
      return null;
    }
    return task.getProductionEvent().getShift().getTeam().getName();
  }
}
