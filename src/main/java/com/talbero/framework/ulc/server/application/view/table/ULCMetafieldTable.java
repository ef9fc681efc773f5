package com.talbero.framework.ulc.server.application.view.table;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.ulc.server.application.model.table.IMetafieldTableModel;
import com.talbero.framework.ulc.server.extension.ULCCarinaTableColumnModel;
import com.ulcjava.base.application.ULCTable;
import com.ulcjava.base.application.table.ITableModel;
import com.ulcjava.base.application.table.ULCTableColumn;
import com.ulcjava.base.application.table.ULCTableColumnModel;

/**
 * Table over a metafield table model: each column's identifier is its metafield and its renderer comes from the
 * table's renderer provider, also after a new model is set.
 */
public class ULCMetafieldTable extends ULCTable {

	public ULCMetafieldTable(IMetafieldTableModel inModel) {
		super(inModel);
	}

	@Override
	protected ULCTableColumnModel createDefaultColumnModel() {
		return new ULCCarinaTableColumnModel();
	}

	public ULCCarinaTableColumnModel getCarinaColumnModel() {
		return (ULCCarinaTableColumnModel) getColumnModel();
	}

	/**
	 * @param inModel an IMetafieldTableModel
	 */
	@Override
	public void setModel(ITableModel inModel) {
		super.setModel(inModel);
		configureColumns();
	}

	public void setCellRendererProvider(ITableCellRendererProvider inCellRendererProvider) {
		_cellRendererProvider = inCellRendererProvider;
		configureColumns();
	}

	private void configureColumns() {
		IMetafieldTableModel model = (IMetafieldTableModel) getModel();
		ULCTableColumnModel columns = getColumnModel();
		for (int col = 0; col < columns.getColumnCount(); col++) {
			ULCTableColumn column = columns.getColumn(col);
			MetafieldId fieldId = model.getMetafieldId(column.getModelIndex());
			column.setIdentifier(fieldId);
			if (_cellRendererProvider != null) {
				column.setCellRenderer(_cellRendererProvider.getTableCellRenderer(fieldId));
			}
		}
	}

	/**
	 * Not final: it is read while the superclass constructor sets the first model, before this class is initialised.
	 */
	private ITableCellRendererProvider _cellRendererProvider;
}
