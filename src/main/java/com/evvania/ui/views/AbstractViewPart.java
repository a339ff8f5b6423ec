package com.evvania.ui.views;

import com.patrikdufresne.ui.ViewPart;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * Base of the Evvania views: a data binding context created by {@link #bind()}, disposed with the
 * observables made by {@link #bindValues()} when the view is deactivated, and helpers to create
 * the usual widgets.
 */
public abstract class AbstractViewPart extends ViewPart {

	private DataBindingContext dbc;

	private ObservablesManager om;

	public AbstractViewPart(String id) {
		super(id);
	}

	/**
	 * Create the binding context and call {@link #bindValues()}. Call it once the widgets exist.
	 */
	protected void bind() {
		dbc = new DataBindingContext();
		om = new ObservablesManager();
		// The observables created by bindValues are disposed with the view.
		om.runAndCollect(new Runnable() {

			@Override
			public void run() {
				bindValues();
			}
		});
		om.addObservablesFromContext(dbc, true, true);
	}

	/**
	 * Bind the values of the view; empty here. Subclasses call super.bindValues().
	 */
	protected void bindValues() {
		// Nothing to bind.
	}

	/**
	 * Return the binding context, null before {@link #bind()}.
	 */
	protected DataBindingContext getDbc() {
		return dbc;
	}

	/**
	 * Dispose the binding context and the observables of the view. Subclasses call
	 * super.deactivate().
	 */
	@Override
	public void deactivate() {
		if (om != null) {
			om.dispose();
			om = null;
		}
		if (dbc != null) {
			dbc.dispose();
			dbc = null;
		}
	}

	@Override
	public void dispose() {
		// Nothing held once deactivated.
	}

	/**
	 * Create a sash form whose weights are kept in the store under the key, as "50,50". The
	 * weights are applied once the children exist, when the sash form is first resized, and saved
	 * when it is disposed.
	 */
	protected SashForm createSashForm(Composite parent, int style, final IPreferenceStore store, final String prefKey,
			final int[] defaultWeights) {
		final SashForm sash = new SashForm(parent, style);
		final boolean[] applied = new boolean[1];
		Listener listener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Resize && !applied[0]) {
					applied[0] = true;
					int[] weights = parseWeights(store.getString(prefKey));
					sash.setWeights(weights != null && weights.length == countChildren(sash) ? weights : defaultWeights);
				}
				// Weights never applied are not the user's: keep the stored ones.
				if (event.type == SWT.Dispose && applied[0]) {
					StringBuilder buf = new StringBuilder();
					for (int weight : sash.getWeights()) {
						buf.append(buf.length() > 0 ? "," : "").append(weight);
					}
					store.setValue(prefKey, buf.toString());
				}
			}
		};
		sash.addListener(SWT.Resize, listener);
		sash.addListener(SWT.Dispose, listener);
		return sash;
	}

	/**
	 * Return the weights written as "50,50", or null when there are none or they can't be read.
	 */
	private static int[] parseWeights(String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		String[] parts = value.split(",");
		int[] weights = new int[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				weights[i] = Integer.parseInt(parts[i].trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return weights;
	}

	/**
	 * Return the number of children of the sash form that are not sashes.
	 */
	private static int countChildren(SashForm sash) {
		int count = 0;
		for (Control child : sash.getChildren()) {
			if (!(child instanceof Sash)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Create a table viewer with full row selection, a border, a header and scroll bars. The caller
	 * adds the columns.
	 */
	protected TableViewer createTableViewer(Composite parent) {
		TableViewer viewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getTable().setHeaderVisible(true);
		return viewer;
	}
}
