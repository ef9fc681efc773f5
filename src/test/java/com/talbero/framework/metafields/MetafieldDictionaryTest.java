/*
 * Loads the metafields.xml data file through MetafieldDictionary and checks what it yields per
 * field: required validation, label keys, widget type, subtype and list key, validation data type,
 * value class, letter case, and an entity's primary id. It then checks that a compound id resolves
 * to the metafield of its last field, and that an unknown id gives null entries and no required
 * validation instead of an exception.
 */
package com.talbero.framework.metafields;

import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.SecurityField;
import com.talbero.framework.metafields.entity.EntityIdFactory;

import junit.framework.TestCase;

/**
 * Reads the shipped metafields.xml.
 */
public class MetafieldDictionaryTest extends TestCase {

    public void testReadsDataFile() {
        IMetafieldDictionary dictionary = new MetafieldDictionary("metafields.xml");

        assertTrue(dictionary.isFieldValidationRequired(SecurityField.ROLE_SEC_NAME));
        assertFalse(dictionary.isFieldValidationRequired(SecurityField.ROLE_DESCRIPTION));
        assertEquals("roleSecName", dictionary.findFieldLongLabelKey(SecurityField.ROLE_SEC_NAME).getKey());
        assertEquals(GuiWidgetType.LOV, dictionary.findFieldGuiWidgetType(SecurityBizMetafield.ROLE_PRIVILEGES));
        assertEquals(GuiWidgetSubtype.LOV_MULTI_ASSIGNMENT, dictionary.findFieldGuiWidgetSubType(SecurityBizMetafield.ROLE_PRIVILEGES));
        assertEquals("privileges", dictionary.findFieldGuiWidgetLovCollectionKey(SecurityBizMetafield.ROLE_PRIVILEGES));
        assertEquals(ValidationDataType.DATE_TIME, dictionary.findFieldValidationDataType(SecurityField.USER_LAST_FAILED_LOGIN));
        assertEquals(Boolean.class, dictionary.findMetafield(SecurityField.USER_LOCKED_STATUS).getValueClass());
        assertEquals(IValidationModel.UPPER, dictionary.findMetafield(MetafieldIdFactory.valueOf("cntryCode")).getValidationEntry().getCase());
        assertEquals("orgName", dictionary.findFieldLongLabelKey(SecurityBizMetafield.ORG_NAME_NOT_REQ).getKey());
        assertEquals(SecurityField.ROLE_GKEY, dictionary.getEntityEntry(EntityIdFactory.valueOf("SecRole")).getPrimaryId());

        // a compound id takes the metadata of the field it reaches; an unknown field has none
        MetafieldId compound = MetafieldIdFactory.getCompoundMetafieldId(SecurityField.BUSER_PRIMARY_ORG, SecurityField.ORG_NAME);
        // The compound id's field id joins the two field ids with a dot, the path from the user's
        // primary organization to its name.
        assertEquals("buserPrimaryOrg.orgName", compound.getFieldId());
        // assertSame, not assertEquals: the dictionary gives the very same Metafield object for
        // the compound id as for ORG_NAME itself.
        assertSame(dictionary.findMetafield(SecurityField.ORG_NAME), dictionary.findMetafield(compound));
        // Lookups of an unknown id answer null or false instead of throwing, so callers of these
        // methods must check for null.
        assertNull(dictionary.findMetafield(MetafieldIdFactory.valueOf("noSuchField")));
        assertNull(dictionary.findGuiWidgetEntry(MetafieldIdFactory.valueOf("noSuchField")));
        assertFalse(dictionary.isFieldValidationRequired(MetafieldIdFactory.valueOf("noSuchField")));
    }
}
