package com.talbero.framework.presentation.variforms.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.entity.EntityId;

import java.util.List;

/**
 * A table defined as data: the entity its rows show and its columns.
 */
public interface TableVariform {

	/**
	 * @return the entity the rows show, or null
	 */
	EntityId getEntityId();

	/**
	 * @return the fields of the columns, in order
	 */
	List<MetafieldId> getColumns();
}
