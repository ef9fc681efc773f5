/*
 * Struts request processor that checks login and page access before an action runs, and otherwise
 * runs the action with extra setup around it. Only actions that are both LoginSecurable and
 * LoginTracker are checked. A user who is not logged in gets the "login" forward, and a logged-in
 * user without access gets the "fail" forward with a global error. In both cases the action is
 * never executed. On the normal path, the original URL is stashed and the web request context is
 * obtained with any CrudForm. The action then runs through the superclass, and the resulting
 * forward path is saved as the form's viewPath if none is set yet.
 */
package com.talbero.framework.web.util;

import com.talbero.framework.web.actions.LoginSecurable;
import com.talbero.framework.web.actions.LoginTracker;
import com.talbero.framework.web.context.WebRequestContextFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.RequestProcessor;

/**
 * Request processor that enforces login and page access for secured actions, stashes the original
 * request URL and records the forwarded view path on CrudForms.
 */
public class StandardRequestProcessor extends RequestProcessor {

    protected ActionForward processActionPerform(HttpServletRequest inRequest,
                                                 HttpServletResponse inHttpServletResponse,
                                                 Action inAction,
                                                 ActionForm inActionForm,
                                                 ActionMapping inActionMapping)
            throws IOException, ServletException {

        // Actions that lack either interface skip both checks and go straight to normal
        // processing.
        if (inAction instanceof LoginSecurable && inAction instanceof LoginTracker) {
            LoginSecurable ls = (LoginSecurable) inAction;
            LoginTracker lt = (LoginTracker) inAction;
            if (ls.isLoginRequired() && !lt.isUserLoggedIn(inRequest)) {
                // forward to the login page, remembering the requested page in a cookie for GET requests
                ActionForward af = inActionMapping.findForward("login");
                // The return cookie is written only for GET requests and only when the mapping
                // defines a "login" forward; otherwise af is returned unchanged, possibly null.
                if (af != null && StringUtils.equals(inRequest.getMethod(), "GET")) {
                    // Example: a servlet path of "/orders.do" with the query "id=7" gives
                    // "/orders.do?id=7", while an empty query leaves just "/orders.do".
                    String next = inRequest.getServletPath();
                    String qs = inRequest.getQueryString();
                    if (StringUtils.isNotEmpty(qs)) {
                        next = next + "?" + qs;
                    }
                    Cookie c = new Cookie("framework.forwardtopage", next);
                    // 2 * 60 means the cookie expires after 120 seconds.
                    c.setMaxAge(2 * 60);  // only good for 2 minutes, long enough to get to a login, then on to destination
                    inHttpServletResponse.addCookie(c);

                }
                // Returning here skips URL stashing, context setup and the action itself.
                return af;
            } else if (ls.isLoginRequired() && lt.isUserLoggedIn(inRequest) && !lt.doesUserHaveAccessToRequest(inRequest)) {
                // user is logged in, but need to forward him to a failure page.
                ActionForward af = inActionMapping.findForward("fail");
                ActionErrors errors = new ActionErrors();
                errors.add(ActionErrors.GLOBAL_ERROR,
                           new ActionError("SECURITY_PAGE_ACCESS_VIOLATION"));
                // Storing the errors under Globals.ERROR_KEY lets the standard Struts error tags
                // on the fail page display SECURITY_PAGE_ACCESS_VIOLATION.
                inRequest.setAttribute(Globals.ERROR_KEY, errors);

                return af;
            }
        }

        // This runs before the action executes and does nothing if the attribute is already set,
        // so a request forwarded between actions keeps the first URL.
        OriginalRequestUrlStasher.stashOriginalUrlIfNotSet(inRequest, inActionForm);
        CrudForm crudForm = inActionForm instanceof CrudForm ? (CrudForm) inActionForm : null;
        // The returned context is discarded; the call only ensures a context exists for this
        // request, tied to the CrudForm or to null for other forms, before the action runs.
        WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, crudForm, crudForm);
        ActionForward af = super.processActionPerform(inRequest, inHttpServletResponse, inAction, inActionForm, inActionMapping);
        if (af != null && inActionForm instanceof CrudForm) {
            // The viewPath is written only while it is empty, so the first forward path sticks;
            // oldView is therefore always null or "" here.
            if (StringUtils.isEmpty(((CrudForm) inActionForm).getViewPath())) {
                CrudForm cf = (CrudForm) inActionForm;
                String oldView = cf.getViewPath();
                cf.setViewPath(af.getPath());
                LOGGER.info("CrudForm property viewPath being saved: " + cf.getViewPath() + " (was " + oldView + ")");
            }
        }
        return af;
    }

//************************************************* Constants ********************************************************

    private static final Logger LOGGER = Logger.getLogger(StandardRequestProcessor.class);

}
