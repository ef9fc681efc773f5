/*
 * Holds an immutable first-result and max-results pair; the copy constructor snapshots any other
 * Bounded, such as a query, at the moment it is called.
 */
package com.talbero.framework.portal;

import com.talbero.framework.query.common.api.Bounded;

import java.io.Serializable;

/**
 * A window of a result set: first result and maximum number of results, 0 meaning unbounded.
 */
public class QueryBounds implements Bounded, Serializable {

	public QueryBounds(int inFirstResult, int inMaxResults) {
		_firstResult = inFirstResult;
		_maxResults = inMaxResults;
	}

	public QueryBounds(Bounded inBounded) {
		this(inBounded.getFirstResult(), inBounded.getMaxResults());
	}

	public int getFirstResult() {
		return _firstResult;
	}

	public int getMaxResults() {
		return _maxResults;
	}

	public boolean isQueryBounded() {
		// A max of 0 or below counts as unbounded, so [10,0] reports no bound whatever its first
		// result.
		return _maxResults > 0;
	}

	public String toString() {
		return "[" + _firstResult + "," + _maxResults + "]";
	}

	private final int _firstResult;
	private final int _maxResults;
}
