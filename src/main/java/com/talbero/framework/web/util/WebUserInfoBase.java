package com.talbero.framework.web.util;

import com.talbero.security.presentation.UserCache;

import java.util.Locale;

import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;

/**
 * The user cache of a web session, kept as a session attribute from the first request of the session on.
 */
public class WebUserInfoBase extends UserCache {

    public WebUserInfoBase(Locale inLocale) {
        _locale = inLocale;
    }

    /**
     * @return the locale of the user: the one the session started with
     */
    public Locale getLocale() {
        return _locale;
    }

    /**
     * @return the user info of the session, created (not yet logged in) when the session has none
     */
    public static synchronized WebUserInfoBase lookupSessionUserInfo(HttpSession inSession) {
        WebUserInfoBase userInfo = (WebUserInfoBase) inSession.getAttribute(SESSION_KEY);
        if (userInfo == null) {
            Locale locale = (Locale) inSession.getAttribute(Globals.LOCALE_KEY);
            userInfo = new WebUserInfoBase(locale != null ? locale : Locale.getDefault());
            inSession.setAttribute(SESSION_KEY, userInfo);
        }
        return userInfo;
    }

    private final Locale _locale;

    private static final String SESSION_KEY = "framework.userInfo";
}
