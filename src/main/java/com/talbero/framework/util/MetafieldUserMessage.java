package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.message.MessageLevel;

/**
 * A message for the user, given by a resource key and its parameters, optionally about one field.
 */
public interface MetafieldUserMessage {

    /**
     * @return the key string of the message resources
     */
    String getResourceKey();

    /**
     * @return the message parameters, never null
     */
    Object[] getParms();

    /**
     * @return the field the message is about, or null
     */
    MetafieldId getMetafieldId();

    void setMetafieldId(MetafieldId inMetafieldId);

    MessageLevel getSeverity();

    void setSeverity(MessageLevel inSeverity);

    /**
     * @return the text shown when the key has no message, or null
     */
    String getDefaultMessage();

    void setDefaultMessage(String inDefaultMessage);
}
