/*
 * Shows the database dialog until a database opens or the user cancels; a failed open or create
 * shows a warning and loops back. When a new database is created with the demo option,
 * createDemoData fills it. createDemoData builds each entity with small helpers (team, position,
 * product, productPosition, productionEvent, at). It adds the entities in an order where each
 * referenced object is added before the objects that refer to it.
 */
package com.evvania.ui;

import static com.evvania.ui.Localized.__;

import com.patrikdufresne.jface.dialogs.DetailMessageDialog;
import com.patrikdufresne.managers.ManagerException;
import com.evvania.core.ApplicationSettingManager;
import com.evvania.core.Employee;
import com.evvania.core.EmployeePreference;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.NonAvailability;
import com.evvania.core.Position;
import com.evvania.core.Product;
import com.evvania.core.ProductPosition;
import com.evvania.core.ProductionEvent;
import com.evvania.core.Qualification;
import com.evvania.core.Section;
import com.evvania.core.Shift;
import com.evvania.core.Team;
import com.evvania.core.TimeRanges;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * Asks the user which database to open or create, until one opens or the user cancels.
 */
public class DatabaseSelector {

  /**
   * Show the database selector and open the chosen database. A database that cannot be opened or
   * created is refused with a message and the selector comes back.
   * 
   * @return the managers of the opened database, or null when the user cancels.
   */
  public EvvaniaManagers selectDatabase() {
    // Each pass builds a new dialog. Only a successful open or create leaves the loop with
    // managers.
    while (true) {
      DatabaseSelectorDialog dlg = new DatabaseSelectorDialog(null);
      int code = dlg.open();
      // Any return code other than OPEN or CREATE, such as closing the dialog, counts as a cancel
      // and gives null.
      if (code != DatabaseSelectorDialog.OPEN && code != DatabaseSelectorDialog.CREATE) {
        return null;
      }
      boolean create = code == DatabaseSelectorDialog.CREATE;
      try {
        EvvaniaManagers managers = new EvvaniaManagers(dlg.getDatabaseUrl(), create);
        // Demo data only goes into a newly created database, never into one being opened.
        if (create && dlg.getCreateDemo()) {
          createDemoData(managers);
        }
        // Recorded only after the database opened and, when asked, the demo data was written, so a
        // failure leaves the recent list unchanged.
        DatabaseSelectorDialog.addToRecentList(managers.getFile().getAbsolutePath());
        return managers;
      }
      catch (ManagerException e) {
        // The message says create or open to match the attempt and carries the URL and the
        // exception's detail; the loop then shows the selector again.
        DetailMessageDialog.openDetailWarning(
            null,
            Display.getAppName(),
            create ? __("Impossible de créer la base de données.") : __("Impossible d'ouvrir la base de données."),
            dlg.getDatabaseUrl(),
            e);
      }
    }
  }

  /**
   * Moves by calendar days, then sets the hour; minutes, seconds and milliseconds are kept from
   * day.
   */
  private static Date at(Date day, int plusDays, int hour) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(day);
    cal.add(Calendar.DAY_OF_MONTH, plusDays);
    cal.set(Calendar.HOUR_OF_DAY, hour);
    return cal.getTime();
  }

  /**
   * The colour is an "R,G,B" text, the form that Converters.StringToRGB reads back.
   */
  private static Team team(String name, String color) {
    Team team = new Team();
    team.setName(name);
    team.setColor(color);
    return team;
  }

  private static Position position(String name, Section section) {
    Position position = new Position();
    position.setName(name);
    position.setSection(section);
    return position;
  }

  private static Product product(String refId, String name, String family) {
    Product product = new Product();
    product.setRefId(refId);
    product.setName(name);
    product.setFamily(family);
    return product;
  }

  private static ProductPosition productPosition(Product product, Position position, int number) {
    ProductPosition pp = new ProductPosition();
    pp.setProduct(product);
    pp.setPosition(position);
    pp.setNumber(number);
    return pp;
  }

  /**
   * Fill a new database with a small plant: teams, sections, positions, products with their
   * positions, employees with qualifications and preferences, this week's shifts and production,
   * an absence and the settings.
   */
  static void createDemoData(EvvaniaManagers managers) throws ManagerException {
    // Monday is stored as the text of Calendar.MONDAY, matching the Monday week start used for the
    // shifts below.
    managers.getApplicationSettingManager().setByName(ApplicationSettingManager.FIRST_DAY_OF_WEEK,
        Integer.toString(Calendar.MONDAY));
    managers.getApplicationSettingManager().setByName("customerName", __("Boulangerie de démonstration"));

    // The front numbers in the names are the ones Converters.removeFrontNumber strips for display.
    Team day = team(__("1-Jour"), "255,221,153");
    Team evening = team(__("2-Soir"), "170,204,255");
    Team night = team(__("3-Nuit"), "204,204,204");
    managers.getTeamManager().add(Arrays.asList(day, evening, night));

    Section preparation = new Section();
    preparation.setName(__("1-Préparation"));
    Section packing = new Section();
    packing.setName(__("2-Emballage"));
    managers.getSectionManager().add(Arrays.asList(preparation, packing));

    Position mixer = position(__("Opérateur mélangeur"), preparation);
    Position helper = position(__("Aide-mélangeur"), preparation);
    Position line = position(__("Opérateur de ligne"), packing);
    Position packer = position(__("Emballeur"), packing);
    Position forklift = position(__("Cariste"), packing);
    List<Position> positions = Arrays.asList(mixer, helper, line, packer, forklift);
    managers.getPositionManager().add(positions);

    Product white = product("1001", __("Pain blanc"), __("Pain"));
    Product brown = product("1002", __("Pain brun"), __("Pain"));
    Product cookie = product("2001", __("Biscuit"), __("Biscuits"));
    managers.getProductManager().add(Arrays.asList(white, brown, cookie));
    managers.getProductPositionManager().add(Arrays.asList(
        productPosition(white, mixer, 1), productPosition(white, line, 1), productPosition(white, packer, 2),
        productPosition(brown, mixer, 1), productPosition(brown, helper, 1), productPosition(brown, packer, 1),
        productPosition(cookie, line, 1), productPosition(cookie, packer, 2), productPosition(cookie, forklift, 1)));

    // Twelve employees; their index i drives the hire date, the seniority flag, the qualifications
    // and the preferred team below.
    String[][] names = { { "Marie", "Tremblay" }, { "Jean", "Gagnon" }, { "Sophie", "Roy" }, { "Luc", "Côté" },
        { "Julie", "Bouchard" }, { "Marc", "Gauthier" }, { "Isabelle", "Morin" }, { "Pierre", "Lavoie" },
        { "Nathalie", "Fortin" }, { "François", "Gagné" }, { "Caroline", "Ouellet" }, { "Michel", "Pelletier" } };
    List<Employee> employees = new ArrayList<Employee>();
    List<Qualification> qualifications = new ArrayList<Qualification>();
    List<EmployeePreference> preferences = new ArrayList<EmployeePreference>();
    Team[] teams = { day, evening, night };
    for (int i = 0; i < names.length; i++) {
      Employee e = new Employee();
      e.setFirstname(names[i][0]);
      e.setLastname(names[i][1]);
      // Days after the epoch grow with i, so a later index means a later hire date: i=0 gives
      // 365*8 = 2920 days, and i=1 gives 365*10+37 = 3687 days.
      e.setHireDate(at(new Date(0), 365 * (8 + i * 2) + i * 37, 0));
      // Only employees 0 and 4 get preferred seniority.
      e.setPreferredSeniority(i == 0 || i == 4);
      employees.add(e);
      // Three positions each, in turn, so that every position has qualified employees.
      for (int j = 0; j < 3; j++) {
        Qualification q = new Qualification();
        q.setEmployee(e);
        // Three positions in a row, wrapping over the five: i=4 gets indices 4, 0 and 1, the
        // forklift, mixer and helper positions.
        q.setPosition(positions.get((i + j) % positions.size()));
        qualifications.add(q);
      }
      EmployeePreference pref = new EmployeePreference();
      pref.setEmployee(e);
      // Even indices prefer the day team and odd ones the evening team; no one prefers the night
      // team.
      pref.setPreferredTeam(teams[i % 2]);
      // Employee 2 prefers the day team (2 % 2 = 0) but has a designated position on the evening
      // team, the case ProposedTasks.warnings looks for.
      if (i == 2) {
        // A designated position on the other team.
        pref.setPreferredPosition(positions.get(2));
        pref.setPreferredPositionTeam(evening);
      }
      preferences.add(pref);
    }
    // Employees are added before the qualifications and preferences that refer to them.
    managers.getEmployeeManager().add(employees);
    managers.getQualificationManager().add(qualifications);
    managers.getEmployeePreferenceManager().add(preferences);

    // This week's shifts, Monday to Friday, and their production.
    Date monday = TimeRanges.getWeekStart(new Date(), Calendar.MONDAY);
    List<Shift> shifts = new ArrayList<Shift>();
    List<ProductionEvent> events = new ArrayList<ProductionEvent>();
    // d runs from 0 to 4, Monday to Friday. Each day has a 7-15 day-team shift and a 15-23
    // evening-team shift; there are no night shifts.
    for (int d = 0; d < 5; d++) {
      Shift morning = new Shift();
      morning.setTeam(day);
      morning.setStartDate(at(monday, d, 7));
      morning.setEndDate(at(monday, d, 15));
      Shift afternoon = new Shift();
      afternoon.setTeam(evening);
      afternoon.setStartDate(at(monday, d, 15));
      afternoon.setEndDate(at(monday, d, 23));
      shifts.add(morning);
      shifts.add(afternoon);
      // Mornings make white bread on even days (Monday, Wednesday, Friday) and brown bread on
      // Tuesday and Thursday; every afternoon makes cookies.
      events.add(productionEvent(d % 2 == 0 ? white : brown, morning));
      events.add(productionEvent(cookie, afternoon));
    }
    // Shifts are added before the production events that refer to them.
    managers.getShiftManager().add(shifts);
    managers.getProductionEventManager().add(events);

    // Employee 5 is absent from Wednesday at 0 h to Thursday at 23 h. The absence is visible, so
    // the print factories' absence() can report it.
    NonAvailability vacation = new NonAvailability();
    vacation.setEmployee(employees.get(5));
    vacation.setSummary(__("Vacances"));
    vacation.setVisible(true);
    vacation.setStartDate(at(monday, 2, 0));
    vacation.setEndDate(at(monday, 3, 23));
    managers.getNonAvailabilityManager().add(Arrays.asList(vacation));
  }

  private static ProductionEvent productionEvent(Product product, Shift shift) {
    ProductionEvent event = new ProductionEvent();
    event.setProduct(product);
    event.setShift(shift);
    return event;
  }
}
