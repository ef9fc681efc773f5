package com.talbero.framework.presentation.internationalization;

import com.talbero.framework.util.internationalization.PropertyKey;

import java.util.Locale;

/**
 * Translates message property keys into the texts of one locale.
 */
public interface MessageTranslator {

	/**
	 * @param inPropertyKey the key of the message
	 * @return the text of the message
	 */
	String getMessage(PropertyKey inPropertyKey);

	/**
	 * @param inPropertyKey the key of the message
	 * @param inParams      the values put in place of {0}, {1}... in the text
	 * @return the text of the message
	 */
	String getMessage(PropertyKey inPropertyKey, Object[] inParams);

	/**
	 * @return true if a text is defined for the key
	 */
	boolean isMessageAvailable(PropertyKey inPropertyKey);

	/**
	 * @return the locale of the texts
	 */
	Locale getLocale();
}
