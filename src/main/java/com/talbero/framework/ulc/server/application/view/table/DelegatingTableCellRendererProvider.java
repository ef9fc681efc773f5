package com.talbero.framework.ulc.server.application.view.table;

import com.talbero.framework.metafields.MetafieldId;
import com.ulcjava.base.application.table.ITableCellRenderer;

/**
 * Hands each request to another provider; subclasses override the columns they render themselves.
 */
public class DelegatingTableCellRendererProvider implements ITableCellRendererProvider {

	public DelegatingTableCellRendererProvider(ITableCellRendererProvider inDelegate) {
		_delegate = inDelegate;
	}

	@Override
	public ITableCellRenderer getTableCellRenderer(MetafieldId inMetafieldId) {
		return _delegate.getTableCellRenderer(inMetafieldId);
	}

	private final ITableCellRendererProvider _delegate;
}
