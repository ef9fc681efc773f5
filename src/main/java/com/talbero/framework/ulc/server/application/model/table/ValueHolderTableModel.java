/*
 * Holds a copy of the given value holders as rows and the field list as columns; a cell is the row
 * holder's value for the column's field. Setting orderings or replacing the rows re-sorts the list
 * in place with a stable sort, so the orderings last across later row replacements. Row and column
 * indexes go straight to list lookups, so an index out of range fails there.
 */
package com.talbero.framework.ulc.server.application.model.table;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.presentation.table.ITableDefinition;
import com.talbero.framework.query.common.api.SortSequence;
import com.talbero.framework.util.ValueHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Table model over value holders held in memory: one row per holder, one column per field. Rows are kept sorted by
 * the model's orderings.
 */
public class ValueHolderTableModel implements IMetafieldTableModel {

	/**
	 * @param inFields the columns; null for none
	 */
	public ValueHolderTableModel(List<? extends ValueHolder> inValueHolders, MetafieldIdList inFields, String inEntityName,
								 ITableDefinition inTableDefinition) {
		// A null field list becomes an empty one, giving zero columns instead of a null failure in
		// getColumnCount.
		_fields = inFields == null ? new MetafieldIdList() : inFields;
		_entityName = inEntityName;
		// Copying keeps later changes to the caller's list away from the rows; no sort is needed
		// here because the orderings are still null.
		_rows = new ArrayList<ValueHolder>(inValueHolders);
	}

	/**
	 * Replaces all rows, which are then sorted by the model's orderings.
	 */
	public void replaceValues(List<? extends ValueHolder> inValueHolders) {
		_rows = new ArrayList<ValueHolder>(inValueHolders);
		sortRows();
	}

	@Override
	public int getRowCount() {
		return _rows.size();
	}

	@Override
	public int getColumnCount() {
		return _fields.getSize();
	}

	@Override
	public String getColumnName(int inColumn) {
		return _fields.get(inColumn).getQualifiedId();
	}

	@Override
	public Object getValueAt(int inRow, int inColumn) {
		return _rows.get(inRow).getFieldValue(_fields.get(inColumn));
	}

	@Override
	public MetafieldId getMetafieldId(int inColumn) {
		return _fields.get(inColumn);
	}

	@Override
	public String getEntityName() {
		return _entityName;
	}

	@Override
	public Serializable getPrimaryKey(int inRow) {
		return _rows.get(inRow).getEntityPrimaryKey();
	}

	@Override
	public void setOrderings(SortSequence inOrderings) {
		_orderings = inOrderings;
		sortRows();
	}

	@Override
	public SortSequence getOrderings() {
		return _orderings;
	}

	private void sortRows() {
		// Without orderings the rows keep the order they were given in.
		if (_orderings == null) {
			return;
		}
		final List<Ordering> orderings = _orderings.getOrderings();
		// Collections.sort is stable, so rows equal under every ordering keep their previous
		// relative order.
		Collections.sort(_rows, new Comparator<ValueHolder>() {
			@Override
			public int compare(ValueHolder inFirst, ValueHolder inSecond) {
				// Orderings are tried in turn and the first field whose values differ decides;
				// with name ascending then age descending, two rows named Lee aged 30 and 40 come
				// out 40 then 30.
				for (Ordering ordering : orderings) {
					int result = compareValues(inFirst.getFieldValue(ordering.getFieldId()), inSecond.getFieldValue(ordering.getFieldId()));
					if (result != 0) {
						// Descending negates the result, which also moves null values to the end.
						return ordering.isAscending() ? result : -result;
					}
				}
				return 0;
			}
		});
	}

	/**
	 * Null comes first; values of one comparable class compare naturally, others by their text.
	 */
	@SuppressWarnings("unchecked")
	private static int compareValues(Object inFirst, Object inSecond) {
		if (inFirst == null || inSecond == null) {
			// (null, x) gives -1 and (x, null) gives 1, so nulls sort before any value in
			// ascending order.
			return inFirst == null ? (inSecond == null ? 0 : -1) : 1;
		}
		if (inFirst instanceof Comparable && inFirst.getClass() == inSecond.getClass()) {
			return ((Comparable) inFirst).compareTo(inSecond);
		}
		// Mixed classes fall back to text order: Integer 10 against Long 9 compares "10" with "9",
		// which puts 10 first.
		return inFirst.toString().compareTo(inSecond.toString());
	}

	private final MetafieldIdList _fields;
	private final String _entityName;
	/**
	 * Replaced by replaceValues and sorted in place by sortRows.
	 */
	private List<ValueHolder> _rows;
	private SortSequence _orderings;
}
