/*
 * Wraps a field usage for web forms. It delegates to the wrapped item, but reports its GUI name as
 * value(...) and looks up any stashed localized error for the field through the request.
 */
package com.talbero.framework.web.variforms;

import com.talbero.framework.presentation.metafields.DelegatingFieldUsage;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.util.MessageStasher;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.Nullable;

public class WebVariformFieldItem extends DelegatingFieldUsage
{
	@SuppressWarnings({"UnusedDeclaration"})
	private final HttpServletRequest _request;

	public WebVariformFieldItem(FieldUsage inFormFieldItem, WebRequestContext inRequestContext)
	{
		super(inFormFieldItem);
		_request = inRequestContext.getRequest();
	}

	public String getGuiName()
	{
		return "value(" + getSource().getGuiName() + ")";
	}

	@Nullable
	public String getLocalizedError()
	{
		// With no request there is nowhere to look up a message, so null is returned.
		if (_request != null)
			return MessageStasher.getLocalizedErrorMessage(_request, getFieldId());
		return null;
	}
}
