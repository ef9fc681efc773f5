package com.talbero.framework.web.actions;

/**
 * An action that may require a logged-in user.
 */
public interface LoginSecurable {

    boolean isLoginRequired();
}
