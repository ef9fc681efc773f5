package com.talbero.framework.metafields;

import com.talbero.framework.util.BizViolation;

import java.util.Locale;

/**
 * Reads field values entered by users.
 */
public interface IFieldValidator {

    /**
     * Reads a value as a number in the user's locale.
     *
     * @param inFieldId the field the value belongs to, named in the violation
     * @param inValue   a Number, or text in the number format of inLocale
     * @param inLocale  the user's locale
     * @return the number, or null for a null or empty value
     * @throws BizViolation when the value is not a number
     */
    Double objectToDouble(MetafieldId inFieldId, Object inValue, Locale inLocale) throws BizViolation;
}
