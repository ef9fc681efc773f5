/*
 * An on/off setting: its default is boxed as a Boolean, and isOn reads the kept value through the
 * shared lookup of AbstractConfig.
 */
package com.talbero.framework.configuration;

import com.talbero.framework.portal.UserContext;

/**
 * An on/off setting.
 */
public class BooleanConfig extends AbstractConfig {

    public BooleanConfig(String inId, boolean inDefaultValue) {
        super(inId, Boolean.valueOf(inDefaultValue));
    }

    public boolean isOn(UserContext inUserContext) {
        Object value = getObjectValue(inUserContext);
        // A kept value that is not a Boolean is read from its trimmed text, so " TRUE " gives true
        // and "yes" gives false.
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : Boolean.valueOf(value.toString().trim());
    }
}
