/*
 * A numeric setting: its default is boxed as a Long, and getValue reads the kept value through the
 * lookup of AbstractConfig.
 */
package com.talbero.framework.configuration;

import com.talbero.framework.portal.UserContext;

/**
 * A numeric setting.
 */
public class LongConfig extends AbstractConfig {

    public LongConfig(String inId, long inDefaultValue) {
        super(inId, Long.valueOf(inDefaultValue));
    }

    public long getValue(UserContext inUserContext) {
        Object value = getObjectValue(inUserContext);
        // Any Number is cut down to a long, so 2.9 gives 2; other values are parsed from trimmed
        // text, and "abc" throws NumberFormatException.
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
    }
}
