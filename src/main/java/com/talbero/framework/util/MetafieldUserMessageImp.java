/*
 * Holds a key string, parameters, an optional field, a severity and a default text. The key and
 * parameters are fixed at construction, and the rest can be set. describe supplies the text used
 * here and by BizViolation's toString.
 */
package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A plain {@link MetafieldUserMessage}; its level is SEVERE unless set otherwise.
 */
public class MetafieldUserMessageImp implements MetafieldUserMessage, Serializable {

    public MetafieldUserMessageImp(PropertyKey inKey, MetafieldId inMetafieldId, Object[] inParms) {
        // Only the key string is kept, not the PropertyKey itself, and a null key stores null.
        _resourceKey = inKey == null ? null : inKey.getKey();
        _metafieldId = inMetafieldId;
        // The caller's array itself is kept, so later changes to it show here. Null becomes an
        // empty array, which keeps getParms non-null as the interface requires.
        _parms = inParms == null ? new Object[0] : inParms;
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
        return _severity + " " + describe();
    }

    /**
     * @return the key, the parameters and the field of the message as text
     */
    String describe() {
        // For example, key "K", parameters {"a"} and field F give "K[a] on F", while a null key
        // with no parameters gives "null[]".
        return _resourceKey + Arrays.asList(_parms) + (_metafieldId == null ? "" : " on " + _metafieldId);
    }

    private final String _resourceKey;
    private final Object[] _parms;
    private MetafieldId _metafieldId;
    private MessageLevel _severity = MessageLevel.SEVERE;
    private String _defaultMessage;
}
