package com.talbero.framework.metafields;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The type to which a field's entered text is validated and converted.
 */
public final class ValidationDataType implements Serializable {

    private static final Map<String, ValidationDataType> VALUES = new LinkedHashMap<String, ValidationDataType>();

    public static final ValidationDataType STRING = new ValidationDataType("STRING");
    public static final ValidationDataType INTEGER = new ValidationDataType("INTEGER");
    public static final ValidationDataType LONG = new ValidationDataType("LONG");
    public static final ValidationDataType DOUBLE = new ValidationDataType("DOUBLE");
    public static final ValidationDataType BOOLEAN = new ValidationDataType("BOOLEAN");
    public static final ValidationDataType DATE = new ValidationDataType("DATE");
    public static final ValidationDataType DATE_TIME = new ValidationDataType("DATE_TIME");
    public static final ValidationDataType TIME = new ValidationDataType("TIME");

    private ValidationDataType(String inName) {
        _name = inName;
        VALUES.put(inName, this);
    }

    /**
     * @return the value of that name, or null when there is none
     */
    public static ValidationDataType valueOf(String inName) {
        return inName == null ? null : VALUES.get(inName);
    }

    public String getName() {
        return _name;
    }

    public String toString() {
        return _name;
    }

    private Object readResolve() {
        return VALUES.get(_name);
    }

    private final String _name;
}
