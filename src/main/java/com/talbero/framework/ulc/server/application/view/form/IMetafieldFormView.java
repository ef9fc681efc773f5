package com.talbero.framework.ulc.server.application.view.form;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidget;
import com.ulcjava.base.application.ULCComponent;

/**
 * A form of widgets, one per field.
 */
public interface IMetafieldFormView {

	ULCComponent getComponent();

	/**
	 * The widget of a field, null if the form does not show it.
	 */
	AbstractFormWidget getWidget(MetafieldId inFieldId);

	/**
	 * The fields whose values the user changed, with their new values.
	 */
	FieldChanges getFieldChanges();
}
