package com.talbero.framework.util.message;

import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.util.List;

/**
 * Collects the user messages of a request, each with its {@link MessageLevel}.
 */
public interface MessageCollector {

    void appendMessage(MetafieldUserMessage inMessage);

    /**
     * @return true when a SEVERE message was collected
     */
    boolean hasError();

    /**
     * @return true when a message of the given key was collected
     */
    boolean containsMessage(PropertyKey inKey);

    /**
     * @return all messages, in the order they were collected
     */
    List<MetafieldUserMessage> getMessages();

    /**
     * @return the messages of the given level, in the order they were collected
     */
    List<MetafieldUserMessage> getMessages(MessageLevel inLevel);

    int getMessageCount(MessageLevel inLevel);
}
