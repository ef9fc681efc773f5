package com.talbero.framework.web.util;

import com.talbero.framework.presentation.context.RequestContext;

import javax.servlet.ServletRequest;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps the key of the query a request works on (a key of the user's recent queries) in the request.
 */
public class QueryKeyStasher {

    private QueryKeyStasher() {
    }

    public static void stashQueryKey(RequestContext inContext, String inQueryKey) {
        inContext.setAttribute(KEY, inQueryKey);
    }

    @Nullable
    public static String findQueryKey(RequestContext inContext) {
        return (String) inContext.getAttribute(KEY);
    }

    @Nullable
    public static String findQueryKey(ServletRequest inRequest) {
        return (String) inRequest.getAttribute(KEY);
    }

    private static final String KEY = "framework.queryKey";
}
