package com.talbero.framework.presentation.table;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.variforms.api.TableVariform;

/**
 * The definition of a table as a table variform gives it: all its columns are shown.
 */
public class DefaultTableDefinition implements ITableDefinition {

	public DefaultTableDefinition(TableVariform inTableVariform) {
		_tableVariform = inTableVariform;
	}

	public MetafieldIdList getViewableFields(RequestContext inRequestContext) {
		MetafieldIdList fields = new MetafieldIdList();
		if (_tableVariform != null) {
			for (MetafieldId id : _tableVariform.getColumns()) {
				fields.add(id);
			}
		}
		return fields;
	}

	private final TableVariform _tableVariform;
}
