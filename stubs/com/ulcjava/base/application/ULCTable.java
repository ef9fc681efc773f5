/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application;

import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.event.IActionListener;
import com.ulcjava.base.application.table.ITableModel;
import com.ulcjava.base.application.table.ULCTableColumn;
import com.ulcjava.base.application.table.ULCTableColumnModel;
import com.ulcjava.base.application.table.ULCTableHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * A table over a model. Setting a model builds one column per model column and clears the selection.
 */
public class ULCTable extends ULCComponent {

	public ULCTable(ITableModel inModel) {
		setModel(inModel);
	}

	public ITableModel getModel() {
		return _model;
	}

	public void setModel(ITableModel inModel) {
		_model = inModel;
		_selectedRows = new int[0];
		ULCTableColumnModel columnModel = createDefaultColumnModel();
		for (int col = 0; col < inModel.getColumnCount(); col++) {
			ULCTableColumn column = new ULCTableColumn(col);
			column.setIdentifier(inModel.getColumnName(col));
			columnModel.addColumn(column);
		}
		_columnModel = columnModel;
	}

	protected ULCTableColumnModel createDefaultColumnModel() {
		return new ULCTableColumnModel();
	}

	public ULCTableColumnModel getColumnModel() {
		return _columnModel;
	}

	public ULCTableHeader getTableHeader() {
		return _tableHeader;
	}

	public int getRowCount() {
		return _model.getRowCount();
	}

	public int getColumnCount() {
		return _columnModel.getColumnCount();
	}

	/**
	 * The value at a view column, read from the model column it shows.
	 */
	public Object getValueAt(int inRow, int inColumn) {
		return _model.getValueAt(inRow, _columnModel.getColumn(inColumn).getModelIndex());
	}

	/**
	 * The user selects the rows from inFirst to inLast.
	 */
	public void setRowSelectionInterval(int inFirst, int inLast) {
		int[] rows = new int[inLast - inFirst + 1];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = inFirst + i;
		}
		_selectedRows = rows;
	}

	public int[] getSelectedRows() {
		return _selectedRows.clone();
	}

	/**
	 * The first selected row, -1 if none.
	 */
	public int getSelectedRow() {
		return _selectedRows.length == 0 ? -1 : _selectedRows[0];
	}

	/**
	 * Told when the user opens a row (double click or Enter).
	 */
	public void addActionListener(IActionListener inListener) {
		_listeners.add(inListener);
	}

	/**
	 * The user double-clicks a row: it becomes the selection and the listeners are told.
	 */
	public void doubleClickRow(int inRow) {
		setRowSelectionInterval(inRow, inRow);
		ActionEvent event = new ActionEvent(this);
		for (IActionListener listener : new ArrayList<IActionListener>(_listeners)) {
			listener.actionPerformed(event);
		}
	}

	private final List<IActionListener> _listeners = new ArrayList<IActionListener>();
	private ITableModel _model;
	private ULCTableColumnModel _columnModel;
	private int[] _selectedRows = new int[0];
	private final ULCTableHeader _tableHeader = new ULCTableHeader();
}
