package com.talbero.framework.web.util;

import com.talbero.framework.presentation.context.RequestContext;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionForm;

/**
 * Utility used to stash the original URL in a request scope attribute.
 * <br/><br/>When the given form is a CrudForm, the URL is also saved as its originalServletPath,
 * so it stays available after forwarding.
 *
 * you would typically use
 * <code>
 * stashOriginalUrlIfNotSet(request, form);
 * </code>
 * which saves in the request and in the form too
 * only if the request didn't already have the original url attribute set.
 */
public class OriginalRequestUrlStasher {

    private static final String KEY = "originalURL";

    private OriginalRequestUrlStasher() {
        // Don't let them make an instance.
    }

    public static void stashOriginalUrlIfNotSet(HttpServletRequest inRequest, ActionForm inActionForm) {
        // only set the attribute if it's not already set.
        if (!hasOriginalUrl(inRequest)) {
            String requestUrl = WebUtils.getRequestString(inRequest);
            if (inActionForm instanceof CrudForm) {
                stashOriginalUrl(inRequest, (CrudForm) inActionForm, requestUrl);

            } else {
                stashOriginalUrl(inRequest, null, requestUrl);
            }
        }
    }

    public static void stashOriginalUrl(HttpServletRequest inRequest, ActionForm inActionForm) {
        String requestUrl = WebUtils.getRequestString(inRequest);
        if (inActionForm instanceof CrudForm) {
            stashOriginalUrl(inRequest, (CrudForm) inActionForm, requestUrl);

        } else {
            stashOriginalUrl(inRequest, null, requestUrl);
        }
    }

    public static void stashOriginalUrl(HttpServletRequest inRequest, CrudForm inCrudForm, String inUrl) {
        inRequest.setAttribute(KEY, inUrl);
        if (inCrudForm != null) {
            inCrudForm.setOriginalServletPath(inUrl);
        }
    }

    public static boolean hasOriginalUrl(HttpServletRequest inRequest) {
        return inRequest.getAttribute(KEY) != null;
    }

    public static boolean hasOriginalUrl(RequestContext inRequestContext) {
        return inRequestContext.getAttribute(KEY) != null;
    }

    public static String getOriginalUrl(HttpServletRequest inRequest) {
        return (String)inRequest.getAttribute(KEY);
    }
    public static String getOriginalUrl(RequestContext inRequestContext) {
        return (String)inRequestContext.getAttribute(KEY);
    }

    public static String getOriginalUrlNoParms(HttpServletRequest inRequest) {
        String url = getOriginalUrl(inRequest);

        return StringUtils.substringBeforeLast(url, "?");
    }
}
