package com.talbero.framework.ulc.server.application.view.table;

/**
 * Configuration whose renderer provider can be replaced; by default every column shows its values as text.
 */
public class DefaultMetafieldTableViewConfiguration implements IMetafieldTableViewConfiguration {

	@Override
	public ITableCellRendererProvider getCellRendererProvider() {
		return _cellRendererProvider;
	}

	public void setCellRendererProvider(ITableCellRendererProvider inCellRendererProvider) {
		_cellRendererProvider = inCellRendererProvider;
	}

	private ITableCellRendererProvider _cellRendererProvider = new DefaultTableCellRendererProvider();
}
