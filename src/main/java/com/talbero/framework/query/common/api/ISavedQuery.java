package com.talbero.framework.query.common.api;

import com.talbero.framework.portal.query.DataQuery;

/**
 * A query stored under a name so it can be run again.
 */
public interface ISavedQuery extends DataQuery {
}
