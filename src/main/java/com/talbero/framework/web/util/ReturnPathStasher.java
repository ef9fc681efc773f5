package com.talbero.framework.web.util;

import javax.servlet.ServletRequest;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps in the request the action path (without ".do") that a page returns to.
 */
public class ReturnPathStasher {

    private ReturnPathStasher() {
    }

    public static void stash(ServletRequest inRequest, String inReturnPath) {
        inRequest.setAttribute(KEY, inReturnPath);
    }

    @Nullable
    public static String find(ServletRequest inRequest) {
        return (String) inRequest.getAttribute(KEY);
    }

    private static final String KEY = "framework.returnPath";
}
