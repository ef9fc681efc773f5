/*
 * Turns one stored row into a SimpleSavedQuery by reading its fields by name and copying each into
 * the query only when it is present, so a blank or missing field leaves the query's own value.
 * Field ids and orderings are split on commas with the spaces around them removed, and
 * StringUtils.split drops empty pieces, so "a,,b" gives two field ids.
 */
package com.talbero.framework.query.common;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.query.business.SimpleSavedQuery;
import com.talbero.framework.query.common.api.ISavedQuery;
import com.talbero.framework.util.ValueObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Builds saved queries from their stored "SimpleSavedQuery" rows: entity name, comma-separated field ids,
 * comma-separated orderings ("fieldId asc" or "fieldId desc") and the maximum number of results.
 */
public class SavedQueryFactory {

	private SavedQueryFactory() {
	}

	public static ISavedQuery createSavedQuery(ValueObject inStoredQuery) {
		SimpleSavedQuery query = new SimpleSavedQuery();
		query.setQueryEntityName(inStoredQuery.getFieldAsString("sqEntityName"));
		String fields = inStoredQuery.getFieldAsString("sqFields");
		if (StringUtils.isNotBlank(fields)) {
			query.setDefaultDisplayFields(new MetafieldIdList(StringUtils.stripAll(StringUtils.split(fields, ','))));
		}
		String orderings = inStoredQuery.getFieldAsString("sqOrderings");
		if (StringUtils.isNotBlank(orderings)) {
			List<Ordering> list = new ArrayList<Ordering>();
			for (String ordering : StringUtils.split(orderings, ',')) {
				String[] parts = StringUtils.split(ordering.trim());
				// Only a second word of "desc", in any case, makes an ordering descending; "name",
				// "name asc" and "name up" all sort ascending.
				boolean ascending = parts.length < 2 || !"desc".equalsIgnoreCase(parts[1]);
				list.add(new Ordering(MetafieldIdFactory.valueOf(parts[0]), ascending));
			}
			query.setOrderings(list);
		}
		Object max = inStoredQuery.getFieldValue("sqMaxResults");
		// A stored value that is not a Number, null included, leaves the maximum unset.
		if (max instanceof Number) {
			query.setMaxResults(((Number) max).intValue());
		}
		return query;
	}
}
