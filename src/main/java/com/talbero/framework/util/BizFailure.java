package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.util.message.MessageLevel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * An unchecked failure that the user cannot correct, given as a {@link MetafieldUserMessage}.
 */
public class BizFailure extends RuntimeException implements MetafieldUserMessage {

    public BizFailure(PropertyKey inKey, Throwable inCause, Object[] inParms) {
        super(inKey == null ? null : inKey.getKey(), inCause);
        _resourceKey = inKey == null ? null : inKey.getKey();
        _parms = inParms == null ? new Object[0] : inParms;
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
        return _resourceKey;
    }

    public Object[] getParms() {
        return _parms;
    }

    public MetafieldId getMetafieldId() {
        return _metafieldId;
    }

    public void setMetafieldId(MetafieldId inMetafieldId) {
        _metafieldId = inMetafieldId;
    }

    public MessageLevel getSeverity() {
        return _severity;
    }

    public void setSeverity(MessageLevel inSeverity) {
        _severity = inSeverity;
    }

    public String getDefaultMessage() {
        return _defaultMessage;
    }

    public void setDefaultMessage(String inDefaultMessage) {
        _defaultMessage = inDefaultMessage;
    }

    public String toString() {
        return "BizFailure " + _resourceKey + Arrays.asList(_parms) + (_metafieldId == null ? "" : " on " + _metafieldId);
    }

    /** The key whose message is its single parameter. */
    private static final PropertyKey NULL_MESSAGE = PropertyKeyFactory.valueOf("ERROR__NULL_MESSAGE");
    private static final Logger LOGGER = Logger.getLogger(BizFailure.class);

    private final String _resourceKey;
    private final Object[] _parms;
    private MetafieldId _metafieldId;
    private MessageLevel _severity = MessageLevel.SEVERE;
    private String _defaultMessage;
}
