package com.talbero.framework.presentation.table;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.context.RequestContext;

/**
 * What a table view shows: its columns.
 */
public interface ITableDefinition {

	/**
	 * @param inRequestContext the request the table is shown for
	 * @return the fields of the columns the user may see, in order
	 */
	MetafieldIdList getViewableFields(RequestContext inRequestContext);
}
