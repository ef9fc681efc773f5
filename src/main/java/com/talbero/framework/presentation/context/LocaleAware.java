package com.talbero.framework.presentation.context;

import java.util.Locale;

/**
 * Implemented by objects that are handed the locale of the request before they are used.
 */
public interface LocaleAware {

	void setLocale(Locale inLocale);
}
