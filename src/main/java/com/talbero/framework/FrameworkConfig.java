package com.talbero.framework;

import com.talbero.framework.configuration.BooleanConfig;
import com.talbero.framework.configuration.LongConfig;

/**
 * The framework's settings with their defaults; the "configProvider" bean may replace a default.
 */
public interface FrameworkConfig {

    /** Whether a user who never logged in must change the password at the first login. */
    BooleanConfig AUTHENTICATION_NEW_USER_PASSWORD_CHANGE_PROMPT =
            new BooleanConfig("AUTHENTICATION_NEW_USER_PASSWORD_CHANGE_PROMPT", true);

    LongConfig PASSWORD_STRENGTH_MINIMUM_LENGTH = new LongConfig("PASSWORD_STRENGTH_MINIMUM_LENGTH", 8);
    LongConfig PASSWORD_STRENGTH_MINIMUM_NUMERIC = new LongConfig("PASSWORD_STRENGTH_MINIMUM_NUMERIC", 1);
    LongConfig PASSWORD_STRENGTH_MINIMUM_UPPER_CASE = new LongConfig("PASSWORD_STRENGTH_MINIMUM_UPPER_CASE", 0);
    LongConfig PASSWORD_STRENGTH_MINIMUM_LOWER_CASE = new LongConfig("PASSWORD_STRENGTH_MINIMUM_LOWER_CASE", 0);
    LongConfig PASSWORD_STRENGTH_MINIMUM_SPECIAL_CHARACTER = new LongConfig("PASSWORD_STRENGTH_MINIMUM_SPECIAL_CHARACTER", 0);
    /** How many of a user's previous passwords may not be used again. */
    LongConfig PASSWORD_NO_RECYLCE_COUNT = new LongConfig("PASSWORD_NO_RECYLCE_COUNT", 3);
    /** Days a password stays valid after it was set; 0 means it never expires. */
    LongConfig PASSWORD_EXPIRY_DAYS = new LongConfig("PASSWORD_EXPIRY_DAYS", 90);
    /** Days before the expiry of a password from which a login warns about it. */
    LongConfig PASSWORD_EXPIRY_WARNING_DAYS = new LongConfig("PASSWORD_EXPIRY_WARNING_DAYS", 7);
    /** Failed logins in a row after which a user is locked; 0 means never. */
    LongConfig AUTHENTICATION_MAX_FAILED_LOGINS = new LongConfig("AUTHENTICATION_MAX_FAILED_LOGINS", 5);

    /** The most rows a table screen shows. */
    LongConfig MAX_TABLE_ROWS = new LongConfig("MAX_TABLE_ROWS", 5000);
    /** The most primary keys fetched in one query. */
    LongConfig LIMIT_FETCH_GKEY = new LongConfig("LIMIT_FETCH_GKEY", 1000);
    /** The most diagnostic events recorded for one user. */
    LongConfig DIAGNOSTIC_MAX_CAPTURE_USER_EVENTS = new LongConfig("DIAGNOSTIC_MAX_CAPTURE_USER_EVENTS", 1000);
}
