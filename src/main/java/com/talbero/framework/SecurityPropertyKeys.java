/*
 * Declares seventeen message keys of the security module as interface constants, each built once
 * from a string equal to its name; every name carries the SECURITY__ prefix, which is part of the
 * key string.
 */
package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Message keys of the security module; each key string equals its constant name.
 */
public interface SecurityPropertyKeys {

    PropertyKey SECURITY__CANT_FIND_SECURITY_MANAGER = PropertyKeyFactory.valueOf("SECURITY__CANT_FIND_SECURITY_MANAGER");
    PropertyKey SECURITY__ORG_DELETE_FAILURE = PropertyKeyFactory.valueOf("SECURITY__ORG_DELETE_FAILURE");
    /**
     * The PASSWORD_ keys after this one give one key per rule, for example LOWER_CASE, NUMERIC,
     * SPECIAL_CHARS and UPPER_CASE, whose names line up with the PASSWORD_STRENGTH_MINIMUM_
     * settings of FrameworkConfig.
     */
    PropertyKey SECURITY__PASSWORD_DOES_NOT_MATCH_OLD_PASSWORD = PropertyKeyFactory.valueOf("SECURITY__PASSWORD_DOES_NOT_MATCH_OLD_PASSWORD");
    PropertyKey SECURITY__PASSWORD_ENTRY_MISSING = PropertyKeyFactory.valueOf("SECURITY__PASSWORD_ENTRY_MISSING");
    PropertyKey SECURITY__PASSWORD_EXPIRY_WARNING = PropertyKeyFactory.valueOf("SECURITY__PASSWORD_EXPIRY_WARNING");
    PropertyKey SECURITY__PASSWORD_LOWER_CASE_VIOLATION = PropertyKeyFactory.valueOf("SECURITY__PASSWORD_LOWER_CASE_VIOLATION");
    PropertyKey SECURITY__PASSWORD_NUMERIC_VIOLATION = PropertyKeyFactory.valueOf("SECURITY__PASSWORD_NUMERIC_VIOLATION");
    /**
     * Its name lines up with FrameworkConfig.PASSWORD_NO_RECYLCE_COUNT, whose default is 3.
     */
    PropertyKey SECURITY__PASSWORD_RECYCLE_NOT_ALLOWED = PropertyKeyFactory.valueOf("SECURITY__PASSWORD_RECYCLE_NOT_ALLOWED");
    PropertyKey SECURITY__PASSWORD_SPECIAL_CHARS_VIOLATION = PropertyKeyFactory.valueOf("SECURITY__PASSWORD_SPECIAL_CHARS_VIOLATION");
    PropertyKey SECURITY__PASSWORD_UPPER_CASE_VIOLATION = PropertyKeyFactory.valueOf("SECURITY__PASSWORD_UPPER_CASE_VIOLATION");
    PropertyKey SECURITY__RETYPED_PASSWORD_MISMATCH = PropertyKeyFactory.valueOf("SECURITY__RETYPED_PASSWORD_MISMATCH");
    /**
     * The last six keys follow no alphabetical order; their place here has no effect, as each is
     * read by name.
     */
    PropertyKey SECURITY__INVALID_LOGIN = PropertyKeyFactory.valueOf("SECURITY__INVALID_LOGIN");
    PropertyKey SECURITY__ACCOUNT_LOCKED = PropertyKeyFactory.valueOf("SECURITY__ACCOUNT_LOCKED");
    /**
     * Its name lines up with FrameworkConfig.PASSWORD_EXPIRY_DAYS, whose default is 90 and where 0
     * means no expiry.
     */
    PropertyKey SECURITY__PASSWORD_EXPIRED = PropertyKeyFactory.valueOf("SECURITY__PASSWORD_EXPIRED");
    PropertyKey SECURITY__PASSWORD_CHANGE_REQUIRED = PropertyKeyFactory.valueOf("SECURITY__PASSWORD_CHANGE_REQUIRED");
    PropertyKey SECURITY__PASSWORD_TOO_SHORT = PropertyKeyFactory.valueOf("SECURITY__PASSWORD_TOO_SHORT");
    PropertyKey SECURITY__CURRENT_PASSWORD_INCORRECT = PropertyKeyFactory.valueOf("SECURITY__CURRENT_PASSWORD_INCORRECT");
}
