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
    return Comparator.comparing(Team::getName, Comparator.nullsLast(Comparator.<String> naturalOrder()));
  }
}
