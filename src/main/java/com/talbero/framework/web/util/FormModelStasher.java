package com.talbero.framework.web.util;

import com.talbero.framework.presentation.util.FormModel;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps the form model a page was shown with in the user's session, under a key that the page posts back, so that
 * the submit can find what the user changed.
 */
public class FormModelStasher {

    private FormModelStasher() {
    }

    public static void stashInitialValues(HttpServletRequest inRequest, String inKey, FormModel inFormModel) {
        inRequest.getSession().setAttribute(PREFIX + inKey, inFormModel);
    }

    @Nullable
    public static FormModel getInitialModel(HttpServletRequest inRequest, String inKey) {
        return (FormModel) inRequest.getSession().getAttribute(PREFIX + inKey);
    }

    private static final String PREFIX = "initialFormModel.";
}
