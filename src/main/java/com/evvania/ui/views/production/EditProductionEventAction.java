package com.evvania.ui.views.production;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.util.BidiMultiHashMap;
import com.patrikdufresne.util.BidiMultiMap;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Product;
import com.evvania.core.ProductionEvent;
import com.evvania.core.Shift;
import com.evvania.core.comparators.ProductComparators;
import com.evvania.ui.EvvaniaPolicy;
import com.evvania.ui.Localized;
import com.evvania.ui.theme.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * Action used to edit the production of the selected shift: a dialog shows the quantity of every
 * product for the shift, and on OK the production events of the shift are added or removed so each
 * product's count matches. The production event manager adds or removes their tasks.
 */
public class EditProductionEventAction extends Action {

	/**
	 * Dialog with one spinner per product.
	 */
	private static class QuantityDialog extends TitleAreaDialog {

		/** The products, in display order. */
		private List<Product> products;

		/** The quantities, one per product; the starting counts until OK. */
		private int[] quantities;

		/** The spinners, one per product. */
		private Spinner[] spinners;

		QuantityDialog(Shell shell, List<Product> products, int[] quantities) {
			super(shell);
			this.products = products;
			this.quantities = quantities;
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite comp = (Composite) super.createDialogArea(parent);
			getShell().setText(Localized.__("Modifier"));
			setTitle(Localized.__("Modifier la production"));
			setMessage(Localized.__("Entrez la quantité de chaque produit pour ce quart de travail."));
			setTitleImage(Resources.getImage("Resources.dlgEditTitleImage"));

			// The list may be long: it scrolls.
			ScrolledComposite scroll = new ScrolledComposite(comp, SWT.V_SCROLL);
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
			data.heightHint = 300;
			scroll.setLayoutData(data);
			Composite list = new Composite(scroll, SWT.NONE);
			list.setLayout(new GridLayout(2, false));
			spinners = new Spinner[products.size()];
			for (int i = 0; i < spinners.length; i++) {
				Label label = new Label(list, SWT.NONE);
				label.setText(ProductLabelObservableMap.format(products.get(i), null, true));
				label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				spinners[i] = new Spinner(list, SWT.BORDER);
				spinners[i].setSelection(quantities[i]);
			}
			scroll.setContent(list);
			scroll.setExpandHorizontal(true);
			scroll.setExpandVertical(true);
			scroll.setMinSize(list.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			return comp;
		}

		@Override
		protected void okPressed() {
			// Keep the values: the spinners are disposed with the dialog.
			for (int i = 0; i < spinners.length; i++) {
				quantities[i] = spinners[i].getSelection();
			}
			super.okPressed();
		}
	}

	/**
	 * Selected shift's changed event.
	 */
	public static final String SHIFT = "shift";

	/** The evvania managers. */
	private EvvaniaManagers managers;

	/** The shell provider. */
	private IShellProvider shellProvider;

	/** The selected shift. */
	private Shift shift;

	/**
	 * Create the action.
	 * 
	 * @param managers
	 *            the evvania managers.
	 * @param shellProvider
	 *            the shell provider.
	 */
	public EditProductionEventAction(EvvaniaManagers managers, IShellProvider shellProvider) {
		this.managers = managers;
		this.shellProvider = shellProvider;
		setText(Localized.__("Modifier"));
		setToolTipText(Localized.__("Modifie la production du quart de travail"));
		setImageDescriptor(Resources.getImageDescriptor("Resources.iconEdit16"));
		// Disabled until a shift is selected.
		setEnabled(canRun());
	}

	protected boolean canRun() {
		return shift != null;
	}

	public Shift getShift() {
		return shift;
	}

	@Override
	public void run() {
		if (shift == null) {
			return;
		}
		List<Product> products;
		BidiMultiMap<Product, ProductionEvent> events = new BidiMultiHashMap<Product, ProductionEvent>();
		try {
			products = managers.getProductManager().list();
			// The production events of the shift, by product.
			for (ProductionEvent event : managers.getProductionEventManager().list()) {
				if (event.getShift() == shift) {
					events.put(event.getProduct(), event);
				}
			}
		} catch (ManagerException e) {
			EvvaniaPolicy.showException(e);
			return;
		}
		Collections.sort(products, ProductComparators.byRefIdFamilyName());
		int[] quantities = new int[products.size()];
		for (int i = 0; i < quantities.length; i++) {
			quantities[i] = events.valueSet(products.get(i)).size();
		}

		QuantityDialog dlg = new QuantityDialog(shellProvider.getShell(), products, quantities);
		if (dlg.open() != Window.OK) {
			return;
		}

		// Add the missing events and remove the extra ones.
		List<ProductionEvent> added = new ArrayList<ProductionEvent>();
		List<ProductionEvent> removed = new ArrayList<ProductionEvent>();
		for (int i = 0; i < quantities.length; i++) {
			List<ProductionEvent> list = new ArrayList<ProductionEvent>(events.valueSet(products.get(i)));
			for (int n = list.size(); n < quantities[i]; n++) {
				ProductionEvent event = new ProductionEvent();
				event.setProduct(products.get(i));
				event.setShift(shift);
				added.add(event);
			}
			if (quantities[i] < list.size()) {
				removed.addAll(list.subList(quantities[i], list.size()));
			}
		}
		try {
			if (!removed.isEmpty()) {
				managers.getProductionEventManager().remove(removed);
			}
			if (!added.isEmpty()) {
				managers.getProductionEventManager().add(added);
			}
		} catch (ManagerException e) {
			EvvaniaPolicy.showException(e);
		}
	}

	/**
	 * Fires SHIFT and refreshes the enabled state only when the selection really changes.
	 */
	public void setShift(Shift shift) {
		if (((this.shift == null) && (shift != null)) || ((this.shift != null) && (shift == null))
				|| ((this.shift != null) && (shift != null) && (!shift.equals(this.shift)))) {
			Shift oldValue = this.shift;
			this.shift = shift;
			firePropertyChange(SHIFT, oldValue, this.shift);
			setEnabled(canRun());
		}
	}

}
