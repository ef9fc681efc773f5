/*
 * Gives every column a plain renderer, whatever its metafield.
 */
package com.talbero.framework.ulc.server.application.view.table;

import com.talbero.framework.metafields.MetafieldId;
import com.ulcjava.base.application.table.DefaultTableCellRenderer;
import com.ulcjava.base.application.table.ITableCellRenderer;

/**
 * Every column shows its values as text.
 */
public class DefaultTableCellRendererProvider implements ITableCellRendererProvider {

	@Override
	public ITableCellRenderer getTableCellRenderer(MetafieldId inMetafieldId) {
		// A new renderer on each call, so no two columns share one instance.
		return new DefaultTableCellRenderer();
	}
}
