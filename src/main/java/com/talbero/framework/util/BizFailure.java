package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.util.message.MessageLevel;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

/**
 * An unchecked failure that the user cannot correct, given as a {@link MetafieldUserMessage}.
 */
public class BizFailure extends RuntimeException implements MetafieldUserMessage {

    public BizFailure(PropertyKey inKey, Throwable inCause, Object[] inParms) {
        super(inKey == null ? null : inKey.getKey(), inCause);
        _message = new MetafieldUserMessageImp(inKey, null, inParms);
    }

    /**
     * @param inMessage the text of the failure
     * @return a failure whose message is the given text
     */
    public static BizFailure create(String inMessage) {
        return new BizFailure(NULL_MESSAGE, null, new Object[]{inMessage});
    }

    /**
     * @param inMessage the text of the failure
     * @return a failure of a fault in the program, whose message is the given text
     */
    public static BizFailure createProgrammingFailure(String inMessage) {
        LOGGER.error("programming failure: " + inMessage);
        return create(inMessage);
    }

    /**
     * @return the stack trace of this failure as text
     */
    public String getStackTraceString() {
        StringWriter writer = new StringWriter();
        printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public String getResourceKey() {
        return _message.getResourceKey();
    }

    public Object[] getParms() {
        return _message.getParms();
    }

    public MetafieldId getMetafieldId() {
        return _message.getMetafieldId();
    }

    public void setMetafieldId(MetafieldId inMetafieldId) {
        _message.setMetafieldId(inMetafieldId);
    }

    public MessageLevel getSeverity() {
        return _message.getSeverity();
    }

    public void setSeverity(MessageLevel inSeverity) {
        _message.setSeverity(inSeverity);
    }

    public String getDefaultMessage() {
        return _message.getDefaultMessage();
    }

    public void setDefaultMessage(String inDefaultMessage) {
        _message.setDefaultMessage(inDefaultMessage);
    }

    public String toString() {
        return "BizFailure " + _message.describe();
    }

    /** The key whose message is its single parameter. */
    private static final PropertyKey NULL_MESSAGE = PropertyKeyFactory.valueOf("ERROR__NULL_MESSAGE");
    private static final Logger LOGGER = Logger.getLogger(BizFailure.class);

    private final MetafieldUserMessageImp _message;
}
