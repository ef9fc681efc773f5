package com.talbero.framework.presentation.internationalization;

import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.internationalization.PropertyKey;

/**
 * Helpers for translating values shown to the user.
 */
public final class MessageTranslatorUtils {

	private MessageTranslatorUtils() {
	}

	/**
	 * @param inRequestContext gives the translator
	 * @param inParameter      a value to show
	 * @return the text of a message key, toString() of any other value, "" for null
	 */
	public static String translateParameter(RequestContext inRequestContext, Object inParameter) {
		if (inParameter == null) {
			return "";
		}
		if (inParameter instanceof PropertyKey && inRequestContext != null && inRequestContext.getMessageTranslator() != null) {
			return inRequestContext.getMessageTranslator().getMessage((PropertyKey) inParameter);
		}
		return inParameter.toString();
	}
}
