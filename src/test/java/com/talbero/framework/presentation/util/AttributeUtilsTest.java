/*
 * Checks how AttributeUtils coerces attribute objects: strings to metafield ids, form actions and
 * Booleans, and strings or numbers to Integer and Long with a fallback default. Non-string input
 * gives null for ids and actions, while number coercions that cannot read their input throw
 * BizFailure.
 */
package com.talbero.framework.presentation.util;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.util.BizFailure;

import junit.framework.TestCase;

public class AttributeUtilsTest extends TestCase {

	public void testIdentifierAndBooleanCoercions() {
		assertSame(MetafieldIdFactory.valueOf("orgName"), AttributeUtils.getAttributeAsMetafieldId("orgName"));
		assertNull(AttributeUtils.getAttributeAsMetafieldId(Integer.valueOf(1)));
		assertSame(FormAction.getFormAction("create"), AttributeUtils.getAttributeAsFormAction("create"));
		assertNull(AttributeUtils.getAttributeAsFormAction(Integer.valueOf(1)));
		assertEquals(Boolean.TRUE, AttributeUtils.getAttributeAsBoolean("TRUE"));
		assertEquals(Boolean.FALSE, AttributeUtils.getAttributeAsBoolean("False"));
		// Only true and false, in any letter case, are read; "no" gives null, or the given default
		// with the OrDefault variant.
		assertNull(AttributeUtils.getAttributeAsBoolean("no"));
		assertEquals(Boolean.TRUE, AttributeUtils.getAttributeAsBooleanOrDefault("no", true));
		assertEquals(Boolean.FALSE, AttributeUtils.getAttributeAsBooleanOrDefault("false", true));
	}

	public void testNumberCoercions() {
		// Integer reading takes the leading digits of "12px", while Long reading of the same text
		// fails; an empty string or null gives the default.
		assertEquals(Integer.valueOf(12), AttributeUtils.getAttributeAsInteger("12px", null));
		assertEquals(Integer.valueOf(7), AttributeUtils.getAttributeAsInteger("", 7));
		assertEquals(Long.valueOf(5), AttributeUtils.getAttributeAsLong(null, 5L));
		assertEquals(Long.valueOf(42), AttributeUtils.getAttributeAsLong("42", null));
		assertFails("12px", false);
		assertFails("twelve", true);
		// A Long where an Integer is wanted, or an Integer where a Long is wanted, is refused
		// instead of being converted.
		assertFails(Long.valueOf(1), true);
		assertFails(Integer.valueOf(1), false);
	}

	private static void assertFails(Object inAttribute, boolean inAsInteger) {
		try {
			if (inAsInteger) {
				AttributeUtils.getAttributeAsInteger(inAttribute, null);
			} else {
				AttributeUtils.getAttributeAsLong(inAttribute, null);
			}
			fail("accepted " + inAttribute);
		} catch (BizFailure expected) {
			// refused as the rules say
		}
	}
}
