package com.talbero.framework.query.common.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.util.ValueHolder;

import java.util.List;

/**
 * The rows a query retrieved, with the window they were taken from and the count of all matching rows.
 */
public interface QueryResult extends Bounded {

	/**
	 * @return the retrieved rows, as value objects
	 */
	List getRetrievedResults();

	/**
	 * @return the number of rows matching the query, whatever the window
	 */
	int getTotalResultCount();

	/**
	 * @return the number of rows retrieved
	 */
	int getCurrentResultCount();

	/**
	 * @return the index of the last retrieved row within the whole result (first result + retrieved rows - 1)
	 */
	int getLastResult();

	/**
	 * @param inIndex index of the row within the whole result, from getFirstResult() to getLastResult()
	 */
	ValueHolder getValueHolder(int inIndex);

	/**
	 * @return the fields of the rows
	 */
	MetafieldIdList getFieldList();

	MetafieldId getMetafieldIdForIndex(int inIndex);
}
