/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application.table;

/**
 * A view column showing one model column.
 */
public class ULCTableColumn {

	public ULCTableColumn(int inModelIndex) {
		_modelIndex = inModelIndex;
	}

	public int getModelIndex() {
		return _modelIndex;
	}

	public Object getIdentifier() {
		return _identifier;
	}

	public void setIdentifier(Object inIdentifier) {
		_identifier = inIdentifier;
	}

	public void setCellRenderer(ITableCellRenderer inCellRenderer) {
		_cellRenderer = inCellRenderer;
	}

	private final int _modelIndex;
	private Object _identifier;
	private ITableCellRenderer _cellRenderer;
}
