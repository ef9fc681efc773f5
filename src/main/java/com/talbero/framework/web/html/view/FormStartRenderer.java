/*
 * Opens a POST form named "f" with the given action, ending with a newline. An onSubmit attribute
 * is added only when the handler text is non-empty, so null and "" both omit it.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;

import org.apache.commons.lang.StringUtils;

public class FormStartRenderer extends RenderBase {

	private final String _formAction;
	private final String _formOnSubmit;

	public FormStartRenderer(String inFormAction, String inFormOnSubmit) {
		_formAction = inFormAction;
		_formOnSubmit = inFormOnSubmit;
	}

	@Override
	public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
		if (StringUtils.isNotEmpty(_formOnSubmit)) {
			return "<form action=\"" + _formAction + "\" name=\"f\" method=\"post\"  onSubmit=\"" + _formOnSubmit + "\">\n";
		} else {
			return "<form action=\"" + _formAction + "\" name=\"f\" method=\"post\" >\n";
		}
	}
}
