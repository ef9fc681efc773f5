package com.talbero.framework.web.util;

import com.talbero.security.presentation.UserCache;

import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for request URLs, keys and the session user of web requests.
 */
public class WebUtils {

    private WebUtils() {
    }

    /**
     * Sets a parameter on a URL: an existing parameter of that name is replaced, else it is appended. A null value
     * leaves the URL as it is. Values are taken as they are (link templates carry tokens such as "$pk").
     */
    @Nullable
    public static String addParmToRequestString(@Nullable String inUrl, String inName, @Nullable String inValue) {
        if (inUrl == null || inValue == null) {
            return inUrl;
        }
        String url = removeParmFromRequestString(inUrl, inName);
        return url + (url.indexOf('?') < 0 ? "?" : "&") + inName + "=" + inValue;
    }

    @Nullable
    public static String addParameterMapToRequestString(@Nullable String inUrl, Map inParameters) {
        String url = inUrl;
        for (Iterator it = inParameters.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            url = addParmToRequestString(url, (String) entry.getKey(), (String) entry.getValue());
        }
        return url;
    }

    /**
     * Removes every occurrence of the named parameter from the query string of a URL.
     */
    @Nullable
    public static String removeParmFromRequestString(@Nullable String inUrl, String inName) {
        if (inUrl == null || inUrl.indexOf('?') < 0) {
            return inUrl;
        }
        String base = StringUtils.substringBefore(inUrl, "?");
        String[] parms = StringUtils.split(StringUtils.substringAfter(inUrl, "?"), '&');
        StringBuilder sb = new StringBuilder(base);
        char separator = '?';
        for (String parm : parms) {
            if (!StringUtils.substringBefore(parm, "=").equals(inName)) {
                sb.append(separator).append(parm);
                separator = '&';
            }
        }
        return sb.toString();
    }

    /**
     * @return the URL the browser requested, from the context path on, with its query string
     */
    public static String getRequestString(HttpServletRequest inRequest) {
        String qs = inRequest.getQueryString();
        return inRequest.getRequestURI() + (StringUtils.isNotEmpty(qs) ? "?" + qs : "");
    }

    /**
     * @return a new random key of letters and digits
     */
    public static String createNewAlphanumericKey() {
        StringBuilder sb = new StringBuilder(KEY_LENGTH);
        for (int i = 0; i < KEY_LENGTH; i++) {
            sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * @return the text as a single-quoted JavaScript string literal (null gives the empty literal)
     */
    public static String quoteJavascriptLiteral(@Nullable String inText) {
        StringBuilder sb = new StringBuilder("'");
        String text = inText == null ? "" : inText;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\'': sb.append("\\'"); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    public static UserCache lookupUserCache(HttpServletRequest inRequest) {
        return WebUserInfoBase.lookupSessionUserInfo(inRequest.getSession());
    }

    public static void logRequestParameters(HttpServletRequest inRequest) {
        for (Enumeration names = inRequest.getParameterNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            LOGGER.debug("request parameter " + name + " = " + StringUtils.join(inRequest.getParameterValues(name), ", "));
        }
    }

    private static final int KEY_LENGTH = 16;
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Logger LOGGER = Logger.getLogger(WebUtils.class);
}
