/*
 * Builds a small dictionary with a long, a date, a boolean and an alias field, then sends entered
 * texts through InputValidator.validateAndConvert and checks either the typed value or the
 * BizViolation it throws. The convert helper looks each field's Metafield up by id, so the
 * dictionary must hold the field before the call.
 */
package com.talbero.framework.presentation.metafields;

import com.talbero.framework.metafields.DbType;
import com.talbero.framework.metafields.GuiWidgetType;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldDictionaryTestProvider;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.MockRequestContext;
import com.talbero.framework.util.BizViolation;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

/**
 * Conversion of entered texts to the values of their fields.
 */
public class InputValidatorTest extends TestCase {

	public void testValidateAndConvert() throws BizViolation {
		MetafieldDictionaryTestProvider provider = new MetafieldDictionaryTestProvider();
		provider.addField("count", DbType.LONG, GuiWidgetType.TEXT, null);
		provider.addField("when", DbType.DATE, GuiWidgetType.DATE_TIME, null);
		provider.addField("flag", DbType.BOOLEAN, GuiWidgetType.CHECKBOX, null);
		provider.addAliasField("countAlias", "count", GuiWidgetType.TEXT, null, false, null, null);
		IMetafieldDictionary dictionary = provider.getMetafieldDictionary();
		MockRequestContext context = new MockRequestContext();
		InputValidator validator = InputValidator.getInputValidator(dictionary);

		// Blanks around the number and the thousands comma are accepted, giving 1000 as a Long; a
		// text of blanks only gives null.
		assertEquals(Long.valueOf(1000), convert(validator, context, dictionary, "count", " 1,000 "));
		assertNull(convert(validator, context, dictionary, "count", " "));
		// an alias keeps the text: its target field converts it
		assertEquals("999", convert(validator, context, dictionary, "countAlias", "999"));
		assertEquals(Boolean.TRUE, convert(validator, context, dictionary, "flag", "Y"));
		// A date alone is read as month/day/two-digit year, with the time at midnight.
		assertEquals(new GregorianCalendar(2004, Calendar.MARCH, 14).getTime(), convert(validator, context, dictionary, "when", "3/14/04"));
		// Date and time come in one text split by '|', date first: "|3/14/04|1:08 PM" gives 13:08
		// on 14 March 2004, and "||", with both parts empty, gives null.
		Date dateAndTime = (Date) convert(validator, context, dictionary, "when", "|3/14/04|1:08 PM");
		assertEquals(new GregorianCalendar(2004, Calendar.MARCH, 14, 13, 8).getTime(), dateAndTime);
		assertNull(convert(validator, context, dictionary, "when", "||"));

		try {
			// Trailing letters make the whole text invalid, and the violation carries the field id
			// "count".
			convert(validator, context, dictionary, "count", "12x");
			fail();
		} catch (BizViolation bv) {
			assertEquals("CRUD__INVALID_FIELD_VALUE", bv.getResourceKey());
			assertEquals("count", bv.getMetafieldId().getFieldId());
		}
		try {
			// A day.month.year text does not fit the month/day/year form and is refused.
			convert(validator, context, dictionary, "when", "14.3.2004");
			fail();
		} catch (BizViolation bv) {
			assertEquals("CRUD__INVALID_FIELD_VALUE", bv.getResourceKey());
		}
	}

	/**
	 * Takes the field's metafield and its id from the same string and passes the text through
	 * unchanged.
	 */
	private static Object convert(InputValidator inValidator, MockRequestContext inContext, IMetafieldDictionary inDictionary,
	                              String inFieldId, String inValue) throws BizViolation {
		return inValidator.validateAndConvert(inContext, inDictionary.findMetafield(MetafieldIdFactory.valueOf(inFieldId)),
				MetafieldIdFactory.valueOf(inFieldId), inValue);
	}
}
