/*
 * Keeps the appended messages in one list, in arrival order. Every query scans that list, so level
 * filters, counts and the error check are worked out afresh on each call rather than tracked. Each
 * read returns a new list, so callers can change it without changing the collected messages.
 */
package com.talbero.framework.util.message;

import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A {@link MessageCollector} that keeps its messages in a list.
 */
public class MessageCollectorImp implements MessageCollector, Serializable {

    public void appendMessage(MetafieldUserMessage inMessage) {
        // Nulls are dropped, so the list holds no null and the loops below need no null check.
        if (inMessage != null) {
            _messages.add(inMessage);
        }
    }

    public boolean hasError() {
        // Counts by filtering the list. For example, messages of levels INFO, SEVERE and WARNING
        // give a count of 1, so this returns true.
        return getMessageCount(MessageLevel.SEVERE) > 0;
    }

    public boolean containsMessage(PropertyKey inKey) {
        if (inKey == null) {
            return false;
        }
        for (MetafieldUserMessage message : _messages) {
            // Only the key string is compared, so parameters carried by inKey are ignored when
            // matching.
            if (inKey.getKey().equals(message.getResourceKey())) {
                return true;
            }
        }
        return false;
    }

    public List<MetafieldUserMessage> getMessages() {
        return new ArrayList<MetafieldUserMessage>(_messages);
    }

    public List<MetafieldUserMessage> getMessages(MessageLevel inLevel) {
        List<MetafieldUserMessage> messages = new ArrayList<MetafieldUserMessage>();
        for (MetafieldUserMessage message : _messages) {
            if (message.getSeverity() == inLevel) {
                messages.add(message);
            }
        }
        return messages;
    }

    public int getMessageCount(MessageLevel inLevel) {
        return getMessages(inLevel).size();
    }

    private final List<MetafieldUserMessage> _messages = new ArrayList<MetafieldUserMessage>();
}
