package com.evvania.core;

/**
 * A shift: a team working over a time range.
 */
public class Shift extends AbstractCalendarEvent {

  private Team team;

  /**
   * Return the team.
   */
  public Team getTeam() {
    return team;
  }

  public void setTeam(Team team) {
    Team old = this.team;
    this.team = team;
    firePropertyChange("team", old, team);
  }
}
