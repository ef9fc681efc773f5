/*
 * Implements a DataQuery with no entity name. The ordering and window setters are ignored, and the
 * getters always report no orderings, first result 0 and no bound. The field list is still kept,
 * and it can be set and extended as on a real query.
 */
package com.talbero.framework.portal.query;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.Ordering;

import java.util.ArrayList;
import java.util.List;

/**
 * A query that matches nothing and is never run.
 */
public class NullDataQuery implements DataQuery {

	public String getEntityName() {
		return null;
	}

	public MetafieldIdList getMetafieldIds() {
		return _fields;
	}

	public void setMetafieldIds(MetafieldIdList inFieldIds) {
		_fields = new MetafieldIdList(inFieldIds);
	}

	public void addFields(String[] inFieldIds) {
		for (MetafieldId fieldId : new MetafieldIdList(inFieldIds)) {
			_fields.add(fieldId);
		}
	}

	public List<Ordering> getOrderings() {
		// Returns a new empty list on each call, so a caller adding to it changes nothing here.
		return new ArrayList<Ordering>();
	}

	public void setOrderings(Ordering[] inOrderings) {
	}

	public void setOrderings(List<Ordering> inOrderings) {
	}

	public int getFirstResult() {
		return 0;
	}

	public void setFirstResult(int inFirstResult) {
	}

	public int getMaxResults() {
		return 0;
	}

	public void setMaxResults(int inMaxResults) {
	}

	public boolean isQueryBounded() {
		return false;
	}

	private MetafieldIdList _fields = new MetafieldIdList();
}
