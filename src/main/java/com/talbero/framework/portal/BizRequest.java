/*
 * Builds a domain query for an entity name by delegating to QueryUtils; holds no state.
 */
package com.talbero.framework.portal;

import com.talbero.framework.portal.query.DomainQuery;

/**
 * Requests to the business tier.
 */
public class BizRequest {

	/**
	 * Private, so the class is reached only through its static method.
	 */
	private BizRequest() {
	}

	public static DomainQuery createDomainQuery(String inEntityName) {
		return QueryUtils.createDomainQuery(inEntityName);
	}
}
