/*
 * Builds the opening HTML of the password form page. It starts with the base renderer's markup and
 * then adds a translated hint heading, a bulleted list of the active password rules, and a
 * back-button warning. Each of the six rules reads a numeric setting for the current user's
 * context. A rule is listed only when its value is above zero, so a zero or negative setting
 * leaves it out of the help.
 */
package com.talbero.security.web.html.view;

import com.talbero.framework.FrameworkConfig;
import com.talbero.framework.SecurityGuiPropertyKeys;
import com.talbero.framework.SecurityPropertyKeys;
import com.talbero.framework.configuration.LongConfig;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.view.PageContentStartRenderer;
import com.talbero.framework.web.sitemap.Page;

public class PasswordFormContentStartRenderer extends PageContentStartRenderer {
	public PasswordFormContentStartRenderer(Page inPage, String inSubmitTo, String inFormOnSubmitScript) {
		super(inPage, inSubmitTo, inFormOnSubmitScript);
	}

	@Override
	public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
		UserContext userContext = inRequestContext.getUserContext();
		MessageTranslator messageTranslator = inRequestContext.getMessageTranslator();
		// The base renderer's markup comes first, so the hints appear after it.
		String s = super.render(inRequestContext, inModel);
		StringBuffer buf = new StringBuffer(s);
		buf.append(messageTranslator.getMessage(SecurityGuiPropertyKeys.LABEL__PASSWORD_HINT)).append("<br/>");
		buf.append("<ul>");
		// List items appear in call order: length, numeric, upper case, lower case, special
		// characters, then recycle count.
		addPasswordPolicyHelp(messageTranslator, userContext, buf,
				FrameworkConfig.PASSWORD_STRENGTH_MINIMUM_LENGTH,
				SecurityGuiPropertyKeys.LABEL__PASSWORD_LEGNTH_HINT);
		addPasswordPolicyHelp(messageTranslator, userContext, buf,
				FrameworkConfig.PASSWORD_STRENGTH_MINIMUM_NUMERIC,
				SecurityPropertyKeys.SECURITY__PASSWORD_NUMERIC_VIOLATION);
		addPasswordPolicyHelp(messageTranslator, userContext, buf,
				FrameworkConfig.PASSWORD_STRENGTH_MINIMUM_UPPER_CASE,
				SecurityPropertyKeys.SECURITY__PASSWORD_UPPER_CASE_VIOLATION);
		addPasswordPolicyHelp(messageTranslator, userContext, buf,
				FrameworkConfig.PASSWORD_STRENGTH_MINIMUM_LOWER_CASE,
				SecurityPropertyKeys.SECURITY__PASSWORD_LOWER_CASE_VIOLATION);
		addPasswordPolicyHelp(messageTranslator, userContext, buf,
				FrameworkConfig.PASSWORD_STRENGTH_MINIMUM_SPECIAL_CHARACTER,
				SecurityPropertyKeys.SECURITY__PASSWORD_SPECIAL_CHARS_VIOLATION);
        addPasswordPolicyHelp(messageTranslator, userContext, buf,
				FrameworkConfig.PASSWORD_NO_RECYLCE_COUNT,
				SecurityPropertyKeys.SECURITY__PASSWORD_RECYCLE_NOT_ALLOWED);
		// The list is closed even when no rule produced an item, which leaves an empty list.
		buf.append("</ul>");
		buf.append(messageTranslator.getMessage(SecurityGuiPropertyKeys.WARNING__DO_NOT_USE_BACK_BUTTON_USER_PREF)).append("<p/>");
		return buf.toString();
	}

	private void addPasswordPolicyHelp(MessageTranslator inMessageTranslator, UserContext inUserContext,
									   StringBuffer inOutPane, LongConfig inConfig, PropertyKey inKey) {
		// The value is resolved for the given user context, so different users can get different
		// thresholds.
		long configuredValue = inConfig.getValue(inUserContext);
		if (configuredValue > 0) {
			// With a minimum length of 8, this appends one list item whose message is filled with
			// 8 as its single argument.
			inOutPane.append("<li>").append(inMessageTranslator.getMessage(inKey, new Object[]{Long.valueOf(configuredValue)})).append("</li>");
		}

	}
}
