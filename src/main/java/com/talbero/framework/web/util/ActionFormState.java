package com.talbero.framework.web.util;

/**
 * The phase a FormBase is in: being filled for display, or processing a submit.
 */
public enum ActionFormState {
    UNDEFINED,
    ENTERING_PAGE,
    SUBMITTED_PAGE
}
