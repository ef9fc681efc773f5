package com.talbero.framework.portal.query;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.query.common.api.Bounded;
import com.talbero.framework.query.common.api.Ordered;

import java.io.Serializable;
import java.util.List;

/**
 * A query for the rows of one entity: the fields to fetch, the order and the window of the result.
 */
public interface DataQuery extends Ordered, Bounded, Serializable {

	String getEntityName();

	/**
	 * @return the fields to fetch, never null
	 */
	MetafieldIdList getMetafieldIds();

	void setMetafieldIds(MetafieldIdList inFieldIds);

	/**
	 * Adds the fields of the given ids to the fields to fetch.
	 */
	void addFields(String[] inFieldIds);

	/**
	 * @param inOrderings the orderings, primary first; null for none
	 */
	void setOrderings(Ordering[] inOrderings);

	void setOrderings(List<Ordering> inOrderings);

	void setFirstResult(int inFirstResult);

	/**
	 * @param inMaxResults maximum number of rows, 0 for all
	 */
	void setMaxResults(int inMaxResults);
}
