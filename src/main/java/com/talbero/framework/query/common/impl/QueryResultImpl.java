package com.talbero.framework.query.common.impl;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A query result held in memory.
 */
public class QueryResultImpl implements QueryResult, Serializable {

	/**
	 * An unbounded result of all the given rows.
	 */
	public QueryResultImpl(List inValueHolders) {
		this(inValueHolders, 0, 0, inValueHolders == null ? 0 : inValueHolders.size(), null);
	}

	public QueryResultImpl(List inValueHolders, int inFirstResult, int inMaxResults, int inTotalResultCount,
	                       MetafieldIdList inFieldList) {
		_results = inValueHolders == null ? new ArrayList() : inValueHolders;
		_firstResult = inFirstResult;
		_maxResults = inMaxResults;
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

	public int getFirstResult() {
		return _firstResult;
	}

	public int getMaxResults() {
		return _maxResults;
	}

	public boolean isQueryBounded() {
		return _maxResults > 0;
	}

	public int getLastResult() {
		return _firstResult + _results.size() - 1;
	}

	public ValueHolder getValueHolder(int inIndex) {
		return (ValueHolder) _results.get(inIndex - _firstResult);
	}

	public MetafieldIdList getFieldList() {
		return _fieldList;
	}

	public MetafieldId getMetafieldIdForIndex(int inIndex) {
		return _fieldList.get(inIndex);
	}

	public String toString() {
		return "QueryResult[" + _firstResult + "+" + _results.size() + " of " + _totalResultCount + "]";
	}

	private final List _results;
	private final int _firstResult;
	private final int _maxResults;
	private final int _totalResultCount;
	private final MetafieldIdList _fieldList;
}
