package com.talbero.framework.web.util;

import org.jetbrains.annotations.Nullable;

/**
 * The values a user submitted with a form, as the widgets read them while interpreting their input.
 */
public interface FormSubmission {

    /**
     * @param inFieldId qualified field id
     * @return the submitted value as a string, or null
     */
    @Nullable
    String getMasterValueAsString(String inFieldId);

    /**
     * Marks a submitted field as a helper value whose change is not passed on to the server.
     *
     * @param inFieldId qualified field id
     */
    void markAsTemporaryValue(String inFieldId);
}
