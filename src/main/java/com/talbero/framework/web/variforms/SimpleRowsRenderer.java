/*
 * Renders each field item in a form's content for the current action as one table row and returns
 * the rows joined, with no enclosing table. When a populator is set, each field's value is filled
 * from the populator's master value for that field id.
 */
package com.talbero.framework.web.variforms;

import com.talbero.framework.presentation.variforms.api.FormContentTree;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.view.FieldUsageRenderer;

import java.util.Collection;

import org.apache.log4j.Logger;

public class SimpleRowsRenderer extends RowsRenderer {

	public SimpleRowsRenderer() {
		super();
	}


	public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
		// After logging, null is returned when the action is not allowed or when the form has no
		// content for it.
		if (_form.isActionAllowed(_action)) {
			FormContentTree fc = _form.getFormContent(_action);
			if (fc == null) {
				LOGGER.error("FormContentTree is null for  " + _action + " on form " + _form.toString()); //NOCHECK
				return null;
			}
			Collection items = fc.getItems();
			@SuppressWarnings({"deprecation"})
			FieldUsageRenderer mfr = new FieldUsageRenderer(inRequestContext);

			StringBuilder sb = new StringBuilder(100);
			// Items that are not a FormFieldItem are skipped; the rest are written in item order,
			// one row each, by renderRowField.
			for (Object o : items) {
				if (o instanceof FormFieldItem) {
					FormFieldItem ffi = (FormFieldItem) o;
					WebVariformFieldItem wvfi = new WebVariformFieldItem(ffi, inRequestContext);
					if (_formPopulator != null) {
						wvfi.setValue(_formPopulator.getMasterValue(ffi.getFieldId()));
					}
					sb.append(mfr.renderRowField(wvfi));
				}
			}
			return sb.toString();

		} else {
			LOGGER.error("Action " + _action + " not allowed on form " + _form.toString()); //NOCHECK
			return null;
		}
	}

	private static final Logger LOGGER = Logger.getLogger(SimpleRowsRenderer.class);
}
