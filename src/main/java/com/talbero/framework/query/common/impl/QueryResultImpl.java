/*
 * Holds one window of rows with the total count; indexes given to getValueHolder are positions in
 * the whole result, shifted down by the first result to find the row in the list.
 */
package com.talbero.framework.query.common.impl;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.QueryBounds;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A query result held in memory.
 */
public class QueryResultImpl extends QueryBounds implements QueryResult {

	/**
	 * An unbounded result of all the given rows.
	 */
	public QueryResultImpl(List inValueHolders) {
		this(inValueHolders, 0, 0, inValueHolders == null ? 0 : inValueHolders.size(), null);
	}

	public QueryResultImpl(List inValueHolders, int inFirstResult, int inMaxResults, int inTotalResultCount,
	                       MetafieldIdList inFieldList) {
		super(inFirstResult, inMaxResults);
		// A null row list or field list becomes an empty one, so the counts read 0 and neither
		// list getter returns null.
		_results = inValueHolders == null ? new ArrayList() : inValueHolders;
		_totalResultCount = inTotalResultCount;
		_fieldList = inFieldList == null ? new MetafieldIdList() : inFieldList;
	}

	public List getRetrievedResults() {
		return _results;
	}

	public int getTotalResultCount() {
		return _totalResultCount;
	}

	public int getCurrentResultCount() {
		return _results.size();
	}

	public int getLastResult() {
		// With first result 20 and 10 rows the last is 29; with no rows it is one below the first,
		// 19.
		return getFirstResult() + _results.size() - 1;
	}

	public ValueHolder getValueHolder(int inIndex) {
		// Index 25 with first result 20 reads list element 5; an index outside the window throws
		// from the list.
		return (ValueHolder) _results.get(inIndex - getFirstResult());
	}

	public MetafieldIdList getFieldList() {
		return _fieldList;
	}

	public MetafieldId getMetafieldIdForIndex(int inIndex) {
		return _fieldList.get(inIndex);
	}

	public String toString() {
		return "QueryResult[" + getFirstResult() + "+" + _results.size() + " of " + _totalResultCount + "]";
	}

	private final List _results;
	private final int _totalResultCount;
	private final MetafieldIdList _fieldList;
}
