package com.evvania.ui.views.production;

import com.evvania.core.Product;

/**
 * Builds the text that shows a product and its quantity, as used by the production labels: the
 * short form "3 x REF - Name", the long form adding the family: "3 x REF - Name (Family)".
 */
public class ProductLabelObservableMap {

	private ProductLabelObservableMap() {
		// Static helpers.
	}

	/**
	 * Return the label of the product.
	 * 
	 * @param product
	 *            the product.
	 * @param quantity
	 *            the quantity, or null to show none.
	 * @param longLabel
	 *            true to add the product family.
	 * @return the label.
	 */
	public static String format(Product product, Integer quantity, boolean longLabel) {
		StringBuilder buf = new StringBuilder();
		format(buf, product, quantity);
		if (longLabel && product.getFamily() != null) {
			buf.append(" (").append(product.getFamily()).append(")");
		}
		return buf.toString();
	}

	/**
	 * Append the short label of the product to the buffer.
	 * 
	 * @param buf
	 *            the buffer.
	 * @param product
	 *            the product.
	 * @param quantity
	 *            the quantity, or null to show none.
	 */
	public static void format(StringBuilder buf, Product product, Integer quantity) {
		if (quantity != null) {
			buf.append(quantity).append(" x ");
		}
		if (product.getRefId() != null) {
			buf.append(product.getRefId());
			if (product.getName() != null) {
				buf.append(" - ");
			}
		}
		if (product.getName() != null) {
			buf.append(product.getName());
		}
	}
}
