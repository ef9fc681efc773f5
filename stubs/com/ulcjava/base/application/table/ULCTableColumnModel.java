/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application.table;

import java.util.ArrayList;
import java.util.List;

/**
 * The table's columns in view order.
 */
public class ULCTableColumnModel {

	public void addColumn(ULCTableColumn inColumn) {
		_columns.add(inColumn);
	}

	public ULCTableColumn getColumn(int inIndex) {
		return _columns.get(inIndex);
	}

	public int getColumnCount() {
		return _columns.size();
	}

	private final List<ULCTableColumn> _columns = new ArrayList<ULCTableColumn>();
}
