package com.talbero.framework.util.message;

/**
 * Severity of a collected message, from the least to the most severe.
 */
public enum MessageLevel {
    INFO, WARNING, SEVERE
}
