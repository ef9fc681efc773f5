package com.talbero.framework.web.extensions;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

import java.util.Collections;

import junit.framework.TestCase;

public class MobileTwoFieldSortDomainQueryContextTest extends TestCase {

	public void testChoosingAndInvertingSortFields() {
		MetafieldId a = MetafieldIdFactory.valueOf("mobileA");
		MetafieldId b = MetafieldIdFactory.valueOf("mobileB");
		MetafieldId bEntity = MetafieldIdFactory.valueOf("entityB");
		MetafieldId c = MetafieldIdFactory.valueOf("mobileC");
		MobileTwoFieldSortDomainQueryContext context = new MobileTwoFieldSortDomainQueryContext("form", a,
				MetafieldIdFactory.valueOf("entityA"), true, b, bEntity, false);

		// choosing the first ascending field again inverts it
		context.onChangeFieldsBeingSorted(a, true);
		assertEquals(a, context.getMobileFirstSortField());
		assertFalse(context.isFirstSortAscendingOrder());

		// choosing it again while descending drops it and promotes the second
		context.onChangeFieldsBeingSorted(a, true);
		assertEquals(b, context.getMobileFirstSortField());
		assertEquals(bEntity, context.getEntityFirstSortField());
		assertFalse(context.isFirstSortAscendingOrder());
		assertNull(context.getMobileSecondSortField());
		assertNull(context.getEntitySecondSortField());

		// another field becomes first with the entity field the additional fields map gives for it, the old first
		// moves to second with its entity field
		MetafieldId cEntity = MetafieldIdFactory.valueOf("entityC");
		context.setAdditionalFieldsToRetrieve(Collections.singletonMap(c, cEntity));
		context.onChangeFieldsBeingSorted(c, true);
		assertEquals(c, context.getMobileFirstSortField());
		assertEquals(cEntity, context.getEntityFirstSortField());
		assertTrue(context.isFirstSortAscendingOrder());
		assertEquals(b, context.getMobileSecondSortField());
		assertEquals(bEntity, context.getEntitySecondSortField());
		assertFalse(context.isSecondSortAscendingOrder());
	}
}
