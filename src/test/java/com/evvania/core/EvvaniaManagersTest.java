package com.evvania.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvania.TestSupport;
import com.evvania.ui.views.planif.TaskComputedSet;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The managers: cascades, range lists, persistence and the computed sets that follow them.
 */
public class EvvaniaManagersTest {

  @TempDir
  File folder;

  static Date date(int day, int hour) {
    return new GregorianCalendar(2026, Calendar.MARCH, day, hour, 0).getTime();
  }

  /** A shift on the day with one product that needs two tasks at one position. */
  static ProductionEvent production(EvvaniaManagers managers, int day) throws Exception {
    Position position = new Position();
    Product product = new Product();
    ProductPosition pp = new ProductPosition();
    pp.setProduct(product);
    pp.setPosition(position);
    pp.setNumber(2);
    Shift shift = new Shift();
    shift.setStartDate(date(day, 7));
    shift.setEndDate(date(day, 15));
    managers.add(Arrays.asList(position, product, pp, shift));
    ProductionEvent event = new ProductionEvent();
    event.setProduct(product);
    event.setShift(shift);
    managers.getProductionEventManager().add(Arrays.asList(event));
    return event;
  }

  @Test
  public void cascades() throws Exception {
    EvvaniaManagers managers = TestSupport.newManagers(folder);
    ProductionEvent event = production(managers, 2);
    ProductionEvent other = production(managers, 3);
    // Adding a production event creates its tasks over the shift's time.
    assertEquals(4, managers.getTaskManager().list().size());
    Task task = managers.getTaskManager().list(date(2, 0), date(2, 23)).get(0);
    assertEquals(event, task.getProductionEvent());
    assertEquals(date(2, 7), task.getStartDate());

    // Updating a shift moves its tasks with it.
    other.getShift().setStartDate(date(5, 6));
    other.getShift().setEndDate(date(5, 14));
    managers.getShiftManager().update(Arrays.asList(other.getShift()));
    assertTrue(managers.getTaskManager().list(date(3, 0), date(3, 23)).isEmpty());
    assertEquals(2, managers.getTaskManager().list(date(5, 0), date(5, 23)).size());
    assertEquals(date(5, 14), managers.getTaskManager().list(date(5, 0), date(5, 23)).get(1).getEndDate());

    // Removing a production event removes its tasks.
    managers.getProductionEventManager().remove(Arrays.asList(event));
    assertEquals(2, managers.getTaskManager().list().size());

    // Removing a shift removes its production events and their tasks.
    managers.getShiftManager().remove(Arrays.asList(other.getShift()));
    assertTrue(managers.getProductionEventManager().list().isEmpty());
    assertTrue(managers.getTaskManager().list().isEmpty());
    assertEquals(1, managers.getShiftManager().list().size());
  }

  @Test
  public void listIncludesBothEnds() throws Exception {
    EvvaniaManagers managers = TestSupport.newManagers(folder);
    production(managers, 2);
    ShiftManager shifts = managers.getShiftManager();
    assertEquals(1, shifts.list(date(2, 15), date(3, 0)).size());
    assertEquals(1, shifts.list(date(1, 0), date(2, 7)).size());
    assertEquals(0, shifts.list(date(2, 16), date(3, 0)).size());
    assertEquals(0, shifts.list(date(1, 0), date(2, 6)).size());
    // A new mutable list each time.
    shifts.list(date(1, 0), date(3, 0)).clear();
    assertEquals(1, shifts.list().size());
  }

  @Test
  public void changesAreInTheFileWhenReopened() throws Exception {
    EvvaniaManagers managers = TestSupport.newManagers(folder);
    ProductionEvent event = production(managers, 2);
    event.getShift().setEndDate(date(2, 16));
    managers.getShiftManager().update(Arrays.asList(event.getShift()));
    managers.getApplicationSettingManager().setByName("customerName", "Client");
    managers.getTaskManager().remove(Arrays.asList(managers.getTaskManager().list().get(0)));

    EvvaniaManagers reopened = new EvvaniaManagers(managers.getFile().getPath(), false);
    Shift shift = reopened.getShiftManager().list().get(0);
    assertEquals(date(2, 16), shift.getEndDate());
    assertEquals("Client", reopened.getApplicationSettingManager().getByName("customerName"));
    Task task = reopened.getTaskManager().list().get(0);
    assertEquals(1, reopened.getTaskManager().list().size());
    assertEquals(date(2, 16), task.getEndDate());
    // References between objects come back as the same objects.
    assertTrue(task.getProductionEvent().getShift() == shift);
  }

  @Test
  public void computedSetFollowsTheManagers() throws Exception {
    EvvaniaManagers managers = TestSupport.newManagers(folder);
    TestSupport.inRealm(() -> {
      TaskComputedSet tasks = new TaskComputedSet(managers, new WritableValue(date(1, 0), Date.class),
          new WritableValue(date(7, 23), Date.class));
      // The views listen to it; the managers are observed while someone does.
      tasks.addChangeListener(event -> {
      });
      assertEquals(0, tasks.size());
      try {
        production(managers, 2);
        production(managers, 9);
      }
      catch (Exception e) {
        throw new AssertionError(e);
      }
      // The tasks of the second week are left out.
      assertEquals(2, tasks.size());
    });
  }
}
