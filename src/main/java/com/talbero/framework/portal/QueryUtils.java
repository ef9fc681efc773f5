/*
 * Offers a single static entry point that wraps the DomainQuery constructor for one entity name.
 */
package com.talbero.framework.portal;

import com.talbero.framework.portal.query.DomainQuery;

/**
 * Creates queries.
 */
public class QueryUtils {

	private QueryUtils() {
	}

	public static DomainQuery createDomainQuery(String inEntityName) {
		return new DomainQuery(inEntityName);
	}
}
