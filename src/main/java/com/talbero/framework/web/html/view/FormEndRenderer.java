/*
 * Renders nothing: render always returns an empty string, so no closing form tag comes from here.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;

public class FormEndRenderer extends RenderBase {

	@Override
	public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
		return "";
	}
}
