package com.talbero.framework.web.actions;

import javax.servlet.http.HttpServletRequest;

/**
 * Tells whether the user of a request is logged in and may reach the requested action.
 */
public interface LoginTracker {

    boolean isUserLoggedIn(HttpServletRequest inRequest);

    boolean doesUserHaveAccessToRequest(HttpServletRequest inRequest);
}
