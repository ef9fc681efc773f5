package com.talbero.framework.util;

import junit.framework.TestCase;

public class DateUtilTest extends TestCase {

    public void testGoofyDateTimeFormat() {
        String goofy = DateUtil.createGoofyDateTimeFormat("8/8/65", "12:08 AM");
        assertEquals("|8/8/65|12:08 AM", goofy);
        assertTrue(DateUtil.isGoofyDateTimeFormat(goofy));
        assertEquals("8/8/65", DateUtil.getDateFromGoofyFormat(goofy));
        assertEquals("12:08 AM", DateUtil.getTimeFromGoofyFormat(goofy));
        // an empty time part is kept as such
        assertEquals("", DateUtil.getTimeFromGoofyFormat(DateUtil.createGoofyDateTimeFormat("8/8/65", "")));
        assertFalse(DateUtil.isGoofyDateTimeFormat("8/8/65"));
        assertFalse(DateUtil.isGoofyDateTimeFormat("|8/8/65"));
    }
}
