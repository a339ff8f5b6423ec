package com.evvania.ui.views.production;

import com.patrikdufresne.managers.IManagerObserver;
import com.patrikdufresne.managers.ManagerEvent;
import com.patrikdufresne.managers.ManagerException;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.ProductEntry;
import com.evvania.core.ProductionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.databinding.observable.map.WritableMap;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.set.ISetChangeListener;
import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.core.databinding.util.Policy;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This observable map is used to render the list of product associated with a
 * production event as text.
 */
public class ProductionEventLabelObservableMap extends WritableMap {

	/**
	 * This private interface listen for change in manager as set changed.
	 */
	private class PrivateInterface implements IManagerObserver, ISetChangeListener {

		public void handleManagerEvent(ManagerEvent event) {
			// Manager events may arrive on any thread; exec runs the recompute inside this map's
			// realm, where changing the map is allowed.
			getRealm().exec(new Runnable() {
				public void run() {
					doCompute();
				}
			});
		}

		public void handleSetChange(SetChangeEvent event) {
			getRealm().exec(new Runnable() {
				public void run() {
					doCompute();
				}
			});
		}

	}

	/** The set of production events. */
	private IObservableSet events;

	/** Flag indicating if the long label is used. */
	private boolean longLabel;

	/** The java managers. */
	private EvvaniaManagers managers;

	/** Private interface. */
	private PrivateInterface privateInterface = new PrivateInterface();

	/**
	 * Create new production event label observable map.
	 * 
	 * @param managers
	 *            the java managers.
	 * @param events
	 *            The set of elements.
	 */
	public ProductionEventLabelObservableMap(EvvaniaManagers managers, IObservableSet events) {
		// Defaults to the short label.
		this(managers, events, false);
	}

	/**
	 * Create the observable map with long or short label.
	 * 
	 * @param managers
	 *            the java managers.
	 * @param events
	 *            The set of elements.
	 * @param longLabel
	 *            True to return the long label. False to return the short
	 *            label.
	 */
	public ProductionEventLabelObservableMap(EvvaniaManagers managers, IObservableSet events, boolean longLabel) {
		super(ProductionEvent.class, String.class);
		this.managers = managers;
		this.events = events;
		this.longLabel = longLabel;
		// Fill the map now, since recomputes triggered by changes only happen while listeners are
		// attached.
		doCompute();
	}

	/**
	 * Not supported.
	 */
	@Override
	public void clear() {
		// Contents come only from doCompute. Outside writes are refused, so doCompute must go
		// through the super methods.
		throw new UnsupportedOperationException();
	}

	protected void doCompute() {

		// Shortcut.
		if (events.size() == 0) {
			// Uses super.clear because this class's own clear throws.
			super.clear();
			return;
		}

		// Otherwise get the set of production entries.
		Map<ProductionEvent, ProductEntry> table;
		try {
			table = managers.getProductManager().listProductTableByProductionEvent(events);
		}
		catch (ManagerException e) {
			// On a manager failure, the error is logged and the map keeps its previous labels.
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.core.databinding", 0, e.getMessage(), e));
			return;
		}

		// For all product entries, create the label.
		Map<ProductionEvent, String> map = new HashMap<ProductionEvent, String>();
		// Only events present in the returned table get a label. Existing keys are overwritten and
		// the others removed.
		for (Map.Entry<ProductionEvent, ProductEntry> e : table.entrySet()) {
			map.put(e.getKey(), ProductLabelObservableMap.format(e.getValue().getKey(), e.getValue().getValue(), longLabel));
		}

		// Drop the labels of the events no longer listed.
		for (Object key : new ArrayList<Object>(keySet())) {
			if (!map.containsKey(key)) {
				super.remove(key);
			}
		}

		// Now merge into the map
		super.putAll(map);
	}

	/**
	 * Observers are registered only while someone listens to this map. lastListenerRemoved must
	 * undo them with the same arguments.
	 */
	@Override
	protected void firstListenerAdded() {
		super.firstListenerAdded();

		// Listen to change in managers.
		managers.addObserver(ManagerEvent.ALL, ProductionEvent.class, privateInterface);

		// listen for change in the set of model elements.
		events.addSetChangeListener(privateInterface);
	}

	@Override
	protected void lastListenerRemoved() {
		super.lastListenerRemoved();

		// Stop listening to change in managers.
		managers.removeObserver(ManagerEvent.ALL, ProductionEvent.class, privateInterface);

		// stop listen for change in the set of model elements.
		events.removeSetChangeListener(privateInterface);
	}

	/**
	 * Not supported.
	 */
	@Override
	public Object put(Object key, Object value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported.
	 */
	@Override
	public void putAll(Map map) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported.
	 */
	@Override
	public Object remove(Object key) {
		throw new UnsupportedOperationException();
	}

}
