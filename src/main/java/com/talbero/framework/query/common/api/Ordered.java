package com.talbero.framework.query.common.api;

import com.talbero.framework.portal.Ordering;

import java.util.List;

/**
 * Something sorted by a list of orderings, the primary one first.
 */
public interface Ordered {

	List<Ordering> getOrderings();
}
