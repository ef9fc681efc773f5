package com.talbero.framework.portal.query;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;
import java.util.List;

/**
 * A condition of a query on the fields of its entity (see {@link PredicateFactory}).
 */
public interface PredicateIntf extends Serializable {

	/**
	 * Appends the condition as SQL; every value goes to inOutParams and appears as "?".
	 */
	void appendSql(StringBuilder inOutSql, List<Object> inOutParams, FieldResolver inResolver);

	/**
	 * Maps a field id to its column expression in the query's SQL.
	 */
	interface FieldResolver {
		String toColumn(MetafieldId inFieldId);
	}
}
