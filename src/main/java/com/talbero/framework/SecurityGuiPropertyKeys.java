/*
 * Declares six keys of the security pages as interface constants; each key string copies its
 * constant name letter for letter, so renaming a constant without its string leaves the key
 * unchanged.
 */
package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Label and warning keys of the security pages; each key string equals its constant name.
 */
public interface SecurityGuiPropertyKeys {

    PropertyKey LABEL__PASSWORD_HINT = PropertyKeyFactory.valueOf("LABEL__PASSWORD_HINT");
    PropertyKey LABEL__PASSWORD_LEGNTH_HINT = PropertyKeyFactory.valueOf("LABEL__PASSWORD_LEGNTH_HINT");
    /**
     * This label and WARNING__PROCEED_TO_RELEASE_USER_LOCK share the RELEASE_USER_LOCK stem but
     * are two separate keys.
     */
    PropertyKey LABEL__RELEASE_USER_LOCK = PropertyKeyFactory.valueOf("LABEL__RELEASE_USER_LOCK");
    PropertyKey LABEL__VERIFY_PASSWORD = PropertyKeyFactory.valueOf("LABEL__VERIFY_PASSWORD");
    PropertyKey WARNING__DO_NOT_USE_BACK_BUTTON_USER_PREF = PropertyKeyFactory.valueOf("WARNING__DO_NOT_USE_BACK_BUTTON_USER_PREF");
    PropertyKey WARNING__PROCEED_TO_RELEASE_USER_LOCK = PropertyKeyFactory.valueOf("WARNING__PROCEED_TO_RELEASE_USER_LOCK");
}
