/*
 * Turns entered values into Double. Null and blank text give null, and a Number is converted
 * directly. Other text is parsed with the locale's number format, and it fails with a field
 * violation unless the parse uses up the whole text.
 */
package com.talbero.framework.metafields;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.util.BizViolation;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * The field validator of the metafield dictionary.
 */
public class FieldValidator implements IFieldValidator {

    public Double objectToDouble(MetafieldId inFieldId, Object inValue, Locale inLocale) throws BizViolation {
        if (inValue == null) {
            return null;
        }
        if (inValue instanceof Number) {
            return ((Number) inValue).doubleValue();
        }
        String text = inValue.toString().trim();
        if (text.length() == 0) {
            return null;
        }
        // the whole text must be a number: "12abc" is rejected rather than read as 12
        ParsePosition position = new ParsePosition(0);
        // With no locale the JVM default is used: "1.234,5" reads as 1234.5 in a German locale,
        // and "1,234.5" reads the same in an English one.
        Number number = NumberFormat.getNumberInstance(inLocale != null ? inLocale : Locale.getDefault()).parse(text, position);
        // A null number means nothing could be parsed; an index short of the end means text was
        // left over, as in "12abc".
        if (number == null || position.getIndex() != text.length()) {
            throw BizViolation.create(FrameworkPropertyKeys.CRUD__INVALID_FIELD_VALUE, null, null, inFieldId, new Object[]{text});
        }
        return number.doubleValue();
    }
}
