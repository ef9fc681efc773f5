package com.talbero.framework.query.business;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.query.common.api.ISavedQuery;

/**
 * A saved query of one entity with its display fields and orderings (entity "SimpleSavedQuery").
 */
public class SimpleSavedQuery extends DomainQuery implements ISavedQuery {

	public SimpleSavedQuery() {
		super(null);
	}

	public void setQueryEntityName(String inEntityName) {
		setEntityName(inEntityName);
	}

	public void setDefaultDisplayFields(MetafieldIdList inFields) {
		setMetafieldIds(inFields);
	}
}
