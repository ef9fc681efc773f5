package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldIdFactory;

import java.util.Iterator;
import java.util.Map;

import junit.framework.TestCase;

public class ValueObjectTest extends TestCase {

    public void testFieldAccess() {
        ValueObject vao = new ValueObject("BaseUser");
        vao.setFieldValue("buserUid", "admin");
        vao.setFieldValue(MetafieldIdFactory.valueOf("buserPrimaryOrg.orgName"), Long.valueOf(7));

        // a field set by id string is read by metafield id and back
        assertEquals("admin", vao.getFieldValue(MetafieldIdFactory.valueOf("buserUid")));
        assertEquals(Long.valueOf(7), vao.getFieldValue("buserPrimaryOrg.orgName"));
        assertEquals("7", vao.getFieldAsString("buserPrimaryOrg.orgName"));
        assertNull(vao.getFieldAsString("missing"));

        // fields iterate in the order they were set
        Iterator<String> fields = vao.getFieldIterator();
        assertEquals("buserUid", fields.next());
        assertEquals("buserPrimaryOrg.orgName", fields.next());
        assertFalse(fields.hasNext());

        // the map copy is detached; appending copies the other object's fields
        Map<String, Object> copy = vao.getValueMapCopy();
        copy.put("buserUid", "other");
        assertEquals("admin", vao.getFieldValue("buserUid"));
        ValueObject more = new ValueObject("BaseUser");
        more.setFieldValue("buserUid", "root");
        more.setFieldValue("buserEmail", "r@x");
        vao.appendValueObject(more);
        assertEquals("root", vao.getFieldValue("buserUid"));
        assertEquals(3, vao.getFieldCount());
    }
}
