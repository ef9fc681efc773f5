package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageLevel;

import java.util.Arrays;

/**
 * A checked violation of a business rule that the user can correct, given as a {@link MetafieldUserMessage}.
 * Violations may be chained: each one names the violation found before it.
 */
public class BizViolation extends Exception implements MetafieldUserMessage {

    protected BizViolation(PropertyKey inKey, Throwable inCause, BizViolation inNextViolation, MetafieldId inMetafieldId,
                           Object[] inParms) {
        super(inKey == null ? null : inKey.getKey(), inCause);
        _resourceKey = inKey == null ? null : inKey.getKey();
        _nextViolation = inNextViolation;
        _metafieldId = inMetafieldId;
        _parms = inParms == null ? new Object[0] : inParms;
    }

    public static BizViolation create(PropertyKey inKey, Throwable inCause) {
        return new BizViolation(inKey, inCause, null, null, null);
    }

    public static BizViolation create(PropertyKey inKey, Throwable inCause, BizViolation inNextViolation,
                                      MetafieldId inMetafieldId, Object[] inParms) {
        return new BizViolation(inKey, inCause, inNextViolation, inMetafieldId, inParms);
    }

    public static BizViolation createFieldViolation(PropertyKey inKey, Throwable inCause, MetafieldId inMetafieldId) {
        return new BizViolation(inKey, inCause, null, inMetafieldId, null);
    }

    /**
     * @return the violation this one was chained to, or null
     */
    public BizViolation getNextViolation() {
        return _nextViolation;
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
        return "BizViolation " + _resourceKey + Arrays.asList(_parms) + (_metafieldId == null ? "" : " on " + _metafieldId);
    }

    private final String _resourceKey;
    private final Object[] _parms;
    private final BizViolation _nextViolation;
    private MetafieldId _metafieldId;
    private MessageLevel _severity = MessageLevel.SEVERE;
    private String _defaultMessage;
}
