package com.talbero.framework.metafields;

import com.talbero.framework.util.NamedValue;

/**
 * The type to which a field's entered text is validated and converted.
 */
public final class ValidationDataType extends NamedValue {

    public static final ValidationDataType STRING = new ValidationDataType("STRING");
    public static final ValidationDataType INTEGER = new ValidationDataType("INTEGER");
    public static final ValidationDataType LONG = new ValidationDataType("LONG");
    public static final ValidationDataType DOUBLE = new ValidationDataType("DOUBLE");
    public static final ValidationDataType BOOLEAN = new ValidationDataType("BOOLEAN");
    public static final ValidationDataType DATE = new ValidationDataType("DATE");
    public static final ValidationDataType DATE_TIME = new ValidationDataType("DATE_TIME");
    public static final ValidationDataType TIME = new ValidationDataType("TIME");

    private ValidationDataType(String inName) {
        super(inName);
    }

    /**
     * @return the value of that name, or null when there is none
     */
    public static ValidationDataType valueOf(String inName) {
        return forName(ValidationDataType.class, inName);
    }
}
