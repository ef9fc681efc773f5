package com.talbero.framework.presentation.variforms;

import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.presentation.variforms.api.FormContentTree;

/**
 * A variform: a form defined as data, listing its fields and how each is shown for each action the
 * form allows.
 */
public interface Form {

	String getVariformId();

	/**
	 * @return the entity the form shows, or null
	 */
	EntityId getEntityId();

	/**
	 * @return the id of the field holding the primary key of the entity, or null
	 */
	String getPrimaryKeyFieldId();

	/**
	 * @return true if the form may be shown for the action
	 */
	boolean isActionAllowed(FormAction inAction);

	/**
	 * @return the items the form shows for the action, in order, or null if it does not allow it
	 */
	FormContentTree getFormContent(FormAction inAction);

	/**
	 * @return the id of the site map page that shows the form for the action, or null
	 */
	String getPageId(FormAction inAction);
}
