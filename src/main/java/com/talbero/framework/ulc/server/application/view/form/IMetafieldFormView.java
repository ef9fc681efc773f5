package com.talbero.framework.ulc.server.application.view.form;

import com.talbero.framework.portal.FieldChanges;
import com.ulcjava.base.application.ULCComponent;

/**
 * A form of widgets, one per field.
 */
public interface IMetafieldFormView {

	ULCComponent getComponent();

	/**
	 * The fields whose values the user changed, with their new values.
	 */
	FieldChanges getFieldChanges();
}
