/*
 * Keeps the collector for callers to read, and takes the exception message from its messages as
 * text once, at construction.
 */
package com.talbero.framework.util;

import com.talbero.framework.util.message.MessageCollector;

/**
 * Carries the messages of a {@link MessageCollector} as an unchecked exception.
 */
public class MessageCollectorWrapperException extends RuntimeException {

    public MessageCollectorWrapperException(MessageCollector inMessageCollector) {
        // A null collector gives the message "null", and later changes to the collector do not
        // change the message.
        super(String.valueOf(inMessageCollector == null ? null : inMessageCollector.getMessages()));
        _messageCollector = inMessageCollector;
    }

    public MessageCollector getMessageCollector() {
        return _messageCollector;
    }

    private final MessageCollector _messageCollector;
}
