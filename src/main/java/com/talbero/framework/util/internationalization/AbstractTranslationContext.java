package com.talbero.framework.util.internationalization;

import java.util.Locale;

/**
 * Base of the contexts that translate messages for one locale.
 */
public abstract class AbstractTranslationContext {

    protected AbstractTranslationContext() {
    }

    /**
     * @return the locale messages are translated into
     */
    public abstract Locale getLocale();
}
