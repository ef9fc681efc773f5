package com.talbero.framework.presentation.lovs;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.presentation.MockRequestContext;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.lovs.search.SearchString;

import junit.framework.TestCase;

/**
 * The lists of values of lovs.xml, and the look-ups the LOV widgets and the popup count make on them.
 */
public class LovFactoryTest extends TestCase {

	public void testFixedListsAndLookUps() {
		MockRequestContext context = new MockRequestContext();
		LovFactory factory = new LovFactory();

		assertNull(factory.fetchLov(LovKeyFactory.valueOf("noSuchList"), context));

		// labels given as message keys are translated for the request (the mock gives the key)
		Lov yesNo = factory.fetchLov(LovKeyFactory.valueOf("yesNo"), context);
		assertEquals("LABEL__YES", yesNo.findLabel(context, "Y"));
		assertNull(yesNo.findLabel(context, "X"));

		// typed text finds a value by label or value, ignoring case and blanks
		Lov orgTypes = factory.fetchLov(LovKeyFactory.valueOf("orgTypes"), context);
		assertEquals("Customer", orgTypes.findLabel(context, "CUSTOMER"));
		assertEquals("CUSTOMER", orgTypes.findValue(context, " customer "));
		assertEquals("INTERNAL", orgTypes.findValue(context, "internal"));
		assertNull(orgTypes.findValue(context, "cust"));

		// the popup counts the values starting with the search string; * and ? are wildcards
		assertEquals(2, orgTypes.getSize(context, new SearchString("")));
		assertEquals(1, orgTypes.getSize(context, new SearchString("cu")));
		assertEquals(2, orgTypes.getSize(context, new SearchString("*r")));
		assertEquals(1, orgTypes.getSize(context, new SearchString("?nt")));
		assertEquals(0, orgTypes.getSize(context, new SearchString("x")));
	}

	public void testEntityList() {
		// the rows of the seeded RefCountry table, queried through the CRUD delegate, by name
		LovFactory factory = (LovFactory) Roastery.getBean("lovFactory");
		Lov countries = factory.fetchLov(LovKeyFactory.valueOf("countries"), null);
		assertEquals("United States", countries.findLabel(null, "US"));
		String previous = "";
		for (LovValue value : countries.getValues(null)) {
			assertTrue(previous.compareTo(value.getLabel(null)) <= 0);
			previous = value.getLabel(null);
		}
	}
}
