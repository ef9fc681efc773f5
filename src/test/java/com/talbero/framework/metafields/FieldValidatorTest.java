/*
 * Checks that the dictionary's validator turns null and empty input into null, reads numeric text
 * by the separators of the given locale, widens a Long to a double, and rejects text with trailing
 * letters.
 */
package com.talbero.framework.metafields;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.util.BizViolation;

import java.util.Locale;

import junit.framework.TestCase;

/**
 * The dictionary's IFieldValidator reading numbers.
 */
public class FieldValidatorTest extends TestCase {

    public void testObjectToDouble() throws BizViolation {
        IFieldValidator validator = new MetafieldDictionary().getValidator();
        MetafieldId id = MetafieldIdFactory.valueOf("amount");

        assertNull(validator.objectToDouble(id, null, Locale.US));
        assertNull(validator.objectToDouble(id, "", Locale.US));
        // With Locale.US the comma groups thousands and the point is the decimal sign; GERMANY
        // swaps the two, so both texts give 1234.5.
        assertEquals(1234.5, validator.objectToDouble(id, "1,234.5", Locale.US), 0.0);
        assertEquals(1234.5, validator.objectToDouble(id, "1.234,5", Locale.GERMANY), 0.0);
        assertEquals(7.0, validator.objectToDouble(id, Long.valueOf(7), Locale.US), 0.0);

        try {
            // "12abc" begins with a number, yet the whole text must be numeric, so no partial 12
            // may be returned.
            validator.objectToDouble(id, "12abc", Locale.US);
            fail("text that is not wholly a number must be rejected");
        } catch (BizViolation bv) {
            assertEquals(FrameworkPropertyKeys.CRUD__INVALID_FIELD_VALUE.getKey(), bv.getResourceKey());
            assertEquals(id, bv.getMetafieldId());
        }
    }
}
