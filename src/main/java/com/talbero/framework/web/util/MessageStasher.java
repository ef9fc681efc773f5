/*
 * Keeps one request attribute holding a map from field id to message. stashLocalizedErrorMessage
 * writes it through a RequestContext and getLocalizedErrorMessage reads it through a
 * ServletRequest, both under the same KEY.
 */
package com.talbero.framework.web.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.context.RequestContext;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps the localized error message of each offending field in the request, so that the page can show it next to
 * the field.
 */
public class MessageStasher {

    private MessageStasher() {
    }

    @SuppressWarnings("unchecked")
    public static void stashLocalizedErrorMessage(RequestContext inContext, @Nullable MetafieldId inFieldId, String inMessage) {
        // A message without a field is dropped, since it has no field to show beside.
        if (inFieldId == null) {
            return;
        }
        Map<String, String> messages = (Map<String, String>) inContext.getAttribute(KEY);
        // The map is created on the first message of the request.
        if (messages == null) {
            messages = new HashMap<String, String>();
            inContext.setAttribute(KEY, messages);
        }
        // A later message for the same field replaces the earlier one.
        messages.put(inFieldId.getFieldId(), inMessage);
    }

    @Nullable
    public static String getLocalizedErrorMessage(ServletRequest inRequest, String inFieldId) {
        Map messages = (Map) inRequest.getAttribute(KEY);
        // Null when the request has no messages or none for that field.
        return messages == null ? null : (String) messages.get(inFieldId);
    }

    private static final String KEY = "framework.localizedErrorMessages";
}
