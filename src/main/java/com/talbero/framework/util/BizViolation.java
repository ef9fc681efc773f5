/*
 * The user-facing data lives in a MetafieldUserMessageImp built from the key, field and
 * parameters, and every interface method forwards to it. The exception message is the key string.
 * Violations form a singly linked list through _nextViolation, which callers walk with
 * getNextViolation until it returns null. The factory methods pass null for the parts they do not
 * take.
 */
package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageLevel;

/**
 * A checked violation of a business rule that the user can correct, given as a {@link MetafieldUserMessage}.
 * Violations may be chained: each one names the violation found before it.
 */
public class BizViolation extends Exception implements MetafieldUserMessage {

    protected BizViolation(PropertyKey inKey, Throwable inCause, BizViolation inNextViolation, MetafieldId inMetafieldId,
                           Object[] inParms) {
        // The key string becomes the exception message, and a null key gives a null message.
        super(inKey == null ? null : inKey.getKey(), inCause);
        // Null parameters become an empty array inside the holder, so getParms never returns null.
        _message = new MetafieldUserMessageImp(inKey, inMetafieldId, inParms);
        _nextViolation = inNextViolation;
    }

    public static BizViolation create(PropertyKey inKey, Throwable inCause) {
        // Not chained and about no field, with an empty parameter array.
        return new BizViolation(inKey, inCause, null, null, null);
    }

    public static BizViolation create(PropertyKey inKey, Throwable inCause, BizViolation inNextViolation,
                                      MetafieldId inMetafieldId, Object[] inParms) {
        return new BizViolation(inKey, inCause, inNextViolation, inMetafieldId, inParms);
    }

    /**
     * Ties the violation to one field but starts no chain and has no parameters.
     */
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
        // For example, key "K" with no parameters and no field prints "BizViolation K[]".
        return "BizViolation " + _message.describe();
    }

    private final MetafieldUserMessageImp _message;
    /**
     * Null marks the end of the chain.
     */
    private final BizViolation _nextViolation;
}
