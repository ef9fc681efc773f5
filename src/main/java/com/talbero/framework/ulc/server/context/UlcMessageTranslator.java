/*
 * Each instance holds one locale, and every call looks that locale up in the static resources
 * below. The one-argument getMessage forwards to the two-argument one with the key's own
 * parameters.
 */
package com.talbero.framework.ulc.server.context;

import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.util.Locale;

import org.apache.struts.util.MessageResources;

/**
 * Translates keys with the application's message resources (the ApplicationResources bundle the web pages use),
 * outside any servlet request. A key without a text translates to itself.
 */
public class UlcMessageTranslator implements MessageTranslator {

	public UlcMessageTranslator(Locale inLocale) {
		_locale = inLocale;
	}

	@Override
	public String getMessage(PropertyKey inPropertyKey) {
		// A null key passes null parameters and then gets the empty string from the next method.
		return getMessage(inPropertyKey, inPropertyKey == null ? null : inPropertyKey.getParms());
	}

	@Override
	public String getMessage(PropertyKey inPropertyKey, Object[] inParams) {
		// A missing key or key string yields "" rather than a key text, unlike a key that has no
		// message.
		if (inPropertyKey == null || inPropertyKey.getKey() == null) {
			return "";
		}
		String message = RESOURCES.getMessage(_locale, inPropertyKey.getKey(), inParams);
		return message == null ? inPropertyKey.getKey() : message;
	}

	@Override
	public boolean isMessageAvailable(PropertyKey inPropertyKey) {
		// This checks presence only, with no formatting, so it needs no parameters.
		return inPropertyKey != null && inPropertyKey.getKey() != null && RESOURCES.isPresent(_locale, inPropertyKey.getKey());
	}

	@Override
	public Locale getLocale() {
		return _locale;
	}

	private final Locale _locale;
	/**
	 * Loaded once for the class and shared by every instance, whatever its locale.
	 */
	private static final MessageResources RESOURCES = MessageResources.getMessageResources("ApplicationResources");
}
