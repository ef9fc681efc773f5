package com.talbero.framework.metafields;

/**
 * Converts field values between their stored and displayed forms. No member is called yet.
 */
public interface IFieldConverter {
}
