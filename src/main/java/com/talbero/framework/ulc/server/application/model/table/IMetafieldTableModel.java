package com.talbero.framework.ulc.server.application.model.table;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.query.common.api.SortSequence;
import com.ulcjava.base.application.table.ITableModel;

import java.io.Serializable;

/**
 * Table model whose columns are metafields and whose rows are entities.
 */
public interface IMetafieldTableModel extends ITableModel {

	MetafieldId getMetafieldId(int inColumn);

	/**
	 * The entity the rows are, or null.
	 */
	String getEntityName();

	/**
	 * The key the commands get for a row.
	 */
	Serializable getPrimaryKey(int inRow);

	/**
	 * Sorts the rows by the given orderings; rows set later are kept in that order.
	 */
	void setOrderings(SortSequence inOrderings);

	SortSequence getOrderings();
}
