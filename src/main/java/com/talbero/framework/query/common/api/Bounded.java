package com.talbero.framework.query.common.api;

/**
 * The window of a result set: the index of the first result and the maximum number of results (0 = unbounded).
 */
public interface Bounded {

	int getFirstResult();

	int getMaxResults();

	/**
	 * @return true when the maximum number of results limits the query
	 */
	boolean isQueryBounded();
}
