/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application.table;

public interface ITableModel {

	int getRowCount();

	int getColumnCount();

	String getColumnName(int inColumn);

	Object getValueAt(int inRow, int inColumn);
}
