/*
 * Replacement of the maker's managers library (stand-in written from its callers). No SQL server:
 * one database is one file. Every managed object is kept in memory and the whole set is written to
 * that file with the JDK's XMLEncoder after each add, update or remove.
 */
package com.patrikdufresne.managers;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the managed objects of one database file and notifies the observers of each change.
 */
public class Managers {

  /**
   * One registration of an observer.
   */
  private static class Registration {
    final int type;
    final Class<?> cls;
    final IManagerObserver observer;

    Registration(int type, Class<?> cls, IManagerObserver observer) {
      this.type = type;
      this.cls = cls;
      this.observer = observer;
    }
  }

  private final File file;

  private final List<ManagedObject> objects = new ArrayList<ManagedObject>();

  private final List<Registration> observers = new CopyOnWriteArrayList<Registration>();

  /**
   * Open or create the database file.
   * 
   * @param url
   *          the path of the database file.
   * @param create
   *          true to create a new empty database (an existing file is replaced), false to read an
   *          existing one.
   * @throws ManagerException
   *           if the file cannot be read or written.
   */
  public Managers(String url, boolean create) throws ManagerException {
    if (url == null || url.trim().isEmpty()) {
      throw new ManagerException("No database file given.");
    }
    this.file = new File(url);
    if (create) {
      save();
    }
    else {
      load();
    }
  }

  /**
   * Return the database file.
   */
  public File getFile() {
    return file;
  }

  /**
   * Return a listener adding the exceptions to the list.
   */
  private static ExceptionListener addTo(final List<Exception> errors) {
    return new ExceptionListener() {

      @Override
      public void exceptionThrown(Exception e) {
        errors.add(e);
      }
    };
  }

  @SuppressWarnings("unchecked")
  private void load() throws ManagerException {
    List<Exception> errors = new ArrayList<Exception>();
    Object read;
    try (InputStream in = new BufferedInputStream(new FileInputStream(file));
        XMLDecoder decoder = new XMLDecoder(in, this, addTo(errors), Managers.class.getClassLoader())) {
      read = decoder.readObject();
    }
    catch (IOException | RuntimeException e) {
      throw new ManagerException("Can't read the database " + file + ".", e);
    }
    if (!errors.isEmpty() || !(read instanceof List)) {
      throw new ManagerException("Not a database: " + file + ".", errors.isEmpty() ? null : errors.get(0));
    }
    objects.addAll((List<ManagedObject>) read);
  }

  /**
   * Write every object to a temporary file, then put it in place of the database file.
   */
  private void save() throws ManagerException {
    List<Exception> errors = new ArrayList<Exception>();
    File tmp = new File(file.getAbsoluteFile().getParentFile(), file.getName() + ".tmp");
    try {
      try (OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp));
          XMLEncoder encoder = new XMLEncoder(out)) {
        encoder.setExceptionListener(addTo(errors));
        encoder.writeObject(new ArrayList<ManagedObject>(objects));
      }
      if (!errors.isEmpty()) {
        throw new ManagerException("Can't write the database " + file + ".", errors.get(0));
      }
      Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    catch (IOException | RuntimeException e) {
      tmp.delete();
      throw new ManagerException("Can't write the database " + file + ".", e);
    }
  }

  /**
   * Return a new list of the objects of the given class (subclasses included).
   */
  public synchronized <T> List<T> list(Class<T> cls) {
    List<T> list = new ArrayList<T>();
    for (ManagedObject o : objects) {
      if (cls.isInstance(o)) {
        list.add(cls.cast(o));
      }
    }
    return list;
  }

  /**
   * Add the objects, save and notify.
   */
  public void add(Collection<? extends ManagedObject> list) throws ManagerException {
    synchronized (this) {
      for (ManagedObject o : list) {
        if (!objects.contains(o)) {
          objects.add(o);
        }
      }
      save();
    }
    notifyObservers(ManagerEvent.ADD, list);
  }

  /**
   * Save the objects as they are now and notify.
   */
  public void update(Collection<? extends ManagedObject> list) throws ManagerException {
    synchronized (this) {
      save();
    }
    notifyObservers(ManagerEvent.UPDATE, list);
  }

  /**
   * Remove the objects, save and notify.
   */
  public void remove(Collection<? extends ManagedObject> list) throws ManagerException {
    synchronized (this) {
      objects.removeAll(list);
      save();
    }
    notifyObservers(ManagerEvent.REMOVE, list);
  }

  /**
   * Register an observer for the given types of change (flags of {@link ManagerEvent}) of the
   * objects of the given class.
   */
  public void addObserver(int type, Class<?> cls, IManagerObserver observer) {
    observers.add(new Registration(type, cls, observer));
  }

  /**
   * Remove a registration made with the same arguments.
   */
  public void removeObserver(int type, Class<?> cls, IManagerObserver observer) {
    for (Registration r : observers) {
      if (r.type == type && r.cls == cls && r.observer == observer) {
        observers.remove(r);
        return;
      }
    }
  }

  /**
   * Send one event per class of object to the observers registered for that class and type.
   */
  private void notifyObservers(int type, Collection<? extends ManagedObject> list) {
    Set<Class<?>> classes = new LinkedHashSet<Class<?>>();
    for (ManagedObject o : list) {
      classes.add(o.getClass());
    }
    ManagerEvent event = new ManagerEvent();
    for (Class<?> cls : classes) {
      for (Registration r : observers) {
        if ((r.type & type) != 0 && r.cls.isAssignableFrom(cls)) {
          r.observer.handleManagerEvent(event);
        }
      }
    }
  }

  /**
   * Release the observers.
   */
  public void dispose() {
    observers.clear();
  }
}
