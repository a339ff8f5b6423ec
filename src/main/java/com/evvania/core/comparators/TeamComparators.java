/*
 * Supplies a comparator ordering teams by name through KeyComparator, so a team whose name is null
 * sorts after named ones.
 */
package com.evvania.core.comparators;

import com.evvania.core.Team;

import java.util.Comparator;

/**
 * Comparators of teams.
 */
public class TeamComparators {

  private TeamComparators() {
    // Static helpers.
  }

  /**
   * By team name.
   */
  public static Comparator<Team> byName() {
    return new KeyComparator<Team>() {

      @Override
      protected Comparable<?>[] keys(Team team) {
        // Precondition: the team itself is not null; PlanifSearch wraps this comparator in
        // nullsLast for that case.
        return new Comparable<?>[] { team.getName() };
      }
    };
  }
}
