/*
 * Each call returns a new, empty MessageCollectorImp, so callers never share collected messages.
 */
package com.talbero.framework.util.message;

/**
 * Creates empty message collectors.
 */
public class MessageCollectorFactory {

    private MessageCollectorFactory() {
    }

    public static MessageCollector createMessageCollector() {
        return new MessageCollectorImp();
    }
}
