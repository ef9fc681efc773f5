/*
 * Checks how a collector from MessageCollectorFactory treats severity. A warning is stored and can
 * be found by its property key, but it does not count as an error. A BizViolation appended later
 * does count, under SEVERE. Messages can be fetched per level or all together.
 */
package com.talbero.framework.util.message;

import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MetafieldUserMessageImp;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import junit.framework.TestCase;

public class MessageCollectorImpTest extends TestCase {

    public void testLevels() {
        MessageCollector collector = MessageCollectorFactory.createMessageCollector();
        MetafieldUserMessageImp warning = new MetafieldUserMessageImp(PropertyKeyFactory.valueOf("SECURITY__PASSWORD_EXPIRY_WARNING"), null, null);
        warning.setSeverity(MessageLevel.WARNING);
        collector.appendMessage(warning);

        // a warning alone is no error
        assertFalse(collector.hasError());
        assertTrue(collector.containsMessage(PropertyKeyFactory.valueOf("SECURITY__PASSWORD_EXPIRY_WARNING")));
        assertFalse(collector.containsMessage(PropertyKeyFactory.valueOf("FAILURE__UPDATE_STALE")));

        // a violation is severe
        collector.appendMessage(BizViolation.create(PropertyKeyFactory.valueOf("FAILURE__UPDATE_STALE"), null));
        assertTrue(collector.hasError());
        assertEquals(1, collector.getMessageCount(MessageLevel.SEVERE));
        // The collector hands back the very warning object that was appended.
        assertSame(warning, collector.getMessages(MessageLevel.WARNING).get(0));
        assertEquals(2, collector.getMessages().size());
    }
}
