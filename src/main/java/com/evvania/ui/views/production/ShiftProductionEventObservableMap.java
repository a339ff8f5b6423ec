package com.evvania.ui.views.production;

import com.patrikdufresne.managers.IManagerObserver;
import com.patrikdufresne.managers.ManagerEvent;
import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.util.BidiMultiMap;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Product;
import com.evvania.core.ProductionEvent;
import com.evvania.core.Shift;
import com.evvania.core.comparators.ProductComparators;
import com.evvania.ui.Localized;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.collections.Transformer;
import org.eclipse.core.databinding.observable.map.WritableMap;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.set.ISetChangeListener;
import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.core.databinding.util.Policy;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This observable map is used to render the shift content.
 */
public class ShiftProductionEventObservableMap extends WritableMap {

	/**
	 * This private interface listen for change in manager as set changed.
	 */
	private class PrivateInterface implements IManagerObserver, ISetChangeListener {

		public void handleManagerEvent(ManagerEvent event) {
			// Manager events may arrive on any thread; exec runs the recompute inside this map's
			// realm.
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

	/** The java managers. */
	private EvvaniaManagers managers;

	/** Private interface. */
	private PrivateInterface privateInterface = new PrivateInterface();

	/** The set of shift. */
	private IObservableSet<Shift> shifts;

	/**
	 * Create new shift as string label observable map.
	 * 
	 * @param managers
	 *            the java managers.
	 * @param shifts
	 *            The set of shifts.
	 */
	public ShiftProductionEventObservableMap(EvvaniaManagers managers, IObservableSet shifts) {
		super(Shift.class, String.class);
		this.managers = managers;
		this.shifts = shifts;
		// Fill the map now, since later recomputes only happen while listeners are attached.
		doCompute();
	}

	/**
	 * Not supported.
	 */
	@Override
	public void clear() {
		// Contents come only from doCompute, which writes through the super methods.
		throw new UnsupportedOperationException();
	}

	protected void doCompute() {

		// Shortcut.
		if (shifts.size() == 0) {
			// Uses super.clear because this class's own clear throws.
			super.clear();
			return;
		}

		// Get the products of each shift.
		BidiMultiMap<Shift, Map.Entry<Product, Integer>> table;
		try {
			table = managers.getProductManager().listProductTableByShifts(shifts);
		}
		catch (ManagerException e) {
			// On a manager failure, the error is logged and the previous labels are kept.
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.core.databinding", 0, e.getMessage(), e));
			return;
		}

		// Now create the map label.
		Map<Shift, String> map = new HashMap<Shift, String>();
		// Every shift in the set gets a label, even without products. Keys not in the set are
		// removed below.
		for (Shift s : shifts) {
			int total = 0;
			StringBuilder buf = new StringBuilder();

			List<Map.Entry<Product, Integer>> products = new ArrayList<Map.Entry<Product, Integer>>(table.valueSet(s));

			// Sort the entries by product.
			Collections.sort(products, ComparatorUtils.transformedComparator(ProductComparators.byRefIdFamilyName(), new Transformer() {
				public Object transform(Object input) {
					return ((Map.Entry) input).getKey();
				}
			}));

			for (Map.Entry<Product, Integer> e : products) {
				ProductLabelObservableMap.format(buf, e.getKey(), e.getValue());
				total += e.getValue().intValue();
				// Each product line ends with CRLF and the total follows the last line. Quantities
				// 3 and 5 give two lines, then a total of 8.
				buf.append("\r\n");
			}
			// With no products the total stays 0 and the label is an empty string.
			if (total > 0) {
				buf.append(Localized.__("Total: %d", Integer.valueOf(total)));
			}

			// For this Shift, add the label.
			map.put(s, buf.toString());
		}

		// Drop the labels of the shifts no longer listed.
		for (Object key : new ArrayList<Object>(keySet())) {
			if (!map.containsKey(key)) {
				super.remove(key);
			}
		}

		// Now merge into the map
		super.putAll(map);
	}

	/**
	 * Observers are registered only while someone listens. lastListenerRemoved undoes them with
	 * the same arguments.
	 */
	@Override
	protected void firstListenerAdded() {
		super.firstListenerAdded();

		// Listen to change in managers.
		managers.addObserver(ManagerEvent.ALL, ProductionEvent.class, privateInterface);

		// listen for change in the set of model elements.
		shifts.addSetChangeListener(privateInterface);
	}

	@Override
	protected void lastListenerRemoved() {
		super.lastListenerRemoved();

		// Stop listening to change in managers.
		managers.removeObserver(ManagerEvent.ALL, ProductionEvent.class, privateInterface);

		// stop listen for change in the set of model elements.
		shifts.removeSetChangeListener(privateInterface);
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
