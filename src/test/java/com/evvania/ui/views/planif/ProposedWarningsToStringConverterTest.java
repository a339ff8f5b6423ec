/*
 * Checks that the converter turns one employee's seniority warnings into form markup, with the
 * bumped employees grouped by team and separated differently for two teams and for three.
 */
package com.evvania.ui.views.planif;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evvania.core.Employee;
import com.evvania.core.Team;
import com.evvania.core.planif.HasSeniorityToWorkOnPreferedTeamWarning;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The text of the warnings of an employee: the bumped employees grouped by team.
 */
public class ProposedWarningsToStringConverterTest {

  /**
   * This lead-in is shared by both expected strings. It ends with the warned employee's name in
   * bold, which is Anne, the first argument of every warning below.
   */
  static final String START = "<form><p>L'employé est affecté par défaut à un poste attitré. Il peut toutefois refuser "
      + "pour être affecté à son équipe de travail préférée.<b>Anne</b> peut être affecté à la place de ";

  static Employee employee(String name) {
    Employee e = new Employee();
    e.setFirstname(name);
    return e;
  }

  static Team team(String name) {
    Team t = new Team();
    t.setName(name);
    return t;
  }

  @Test
  public void twoAndThreeTeams() {
    Employee anne = employee("Anne"), bob = employee("Bob"), carl = employee("Carl"), dan = employee("Dan");
    Team day = team("1-Jour"), evening = team("2-Soir"), night = team("3-Nuit");
    ProposedWarningsToStringConverter converter = new ProposedWarningsToStringConverter();
    // Bob and Carl, both on the same team, are joined by "ou" under a single team clause. The team
    // name is shown without its numeric prefix, so "1-Jour" becomes "Jour".
    assertEquals(START + "Bob ou Carl sur l'équipe de <b>Jour</b> ou à la place de Dan sur l'équipe de <b>Soir</b>.</p></form>",
        converter.convert(Arrays.asList(new HasSeniorityToWorkOnPreferedTeamWarning(anne, bob, day),
            new HasSeniorityToWorkOnPreferedTeamWarning(anne, carl, day),
            new HasSeniorityToWorkOnPreferedTeamWarning(anne, dan, evening))));
    // With three teams, each clause after the first starts with ", ou à la place de". In the
    // two-team case above there is no comma.
    assertEquals(START + "Bob sur l'équipe de <b>Jour</b>, ou à la place de Carl sur l'équipe de <b>Soir</b>, "
        + "ou à la place de Dan sur l'équipe de <b>Nuit</b>.</p></form>",
        converter.convert(Arrays.asList(new HasSeniorityToWorkOnPreferedTeamWarning(anne, bob, day),
            new HasSeniorityToWorkOnPreferedTeamWarning(anne, carl, evening),
            new HasSeniorityToWorkOnPreferedTeamWarning(anne, dan, night))));
  }
}
