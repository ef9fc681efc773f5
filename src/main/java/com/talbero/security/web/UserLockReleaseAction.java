package com.talbero.security.web;

import com.talbero.framework.portal.context.PortalApplicationContext;

import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.util.ActionBase;
import com.talbero.framework.web.util.MessageUtils;
import com.talbero.security.authentication.IUserAuthenticationProfileBizFacade;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Releases the password lock of one user, whose key comes from the "id" request parameter.
 */
public class UserLockReleaseAction extends ActionBase {


    /**
     * Release the password lock of the user given by the "id" request parameter.
     *
     * @param inMapping The ActionMapping used to select this instance
     * @param inOutForm The optional ActionForm bean for this request (if any)
     * @param inRequest The HTTP request we are processing
     * @param inOutResponse The HTTP response we are creating
     * @return the "success" forward, or the "cancel" forward if the release failed
     */
    public ActionForward execute(ActionMapping inMapping, ActionForm inOutForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);

        // The parameter is passed on unchecked; a missing id reaches releasePasswordLock as
        // returned.
        String primaryKey = context.getParameter("id");

        IUserAuthenticationProfileBizFacade userAuthProfileManager =
                (IUserAuthenticationProfileBizFacade) PortalApplicationContext.getBean("userAuthenticationProfileManager");

        // Each request gets a new collector, so only errors from this release decide the forward.
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        userAuthProfileManager.releasePasswordLock(context.getUserContext(), messageCollector, primaryKey);

        if (messageCollector.hasError()) {
            ActionErrors actionErrors = new ActionErrors();
            // Collector errors are converted and saved on the request before the "cancel" forward,
            // so the next page can show them.
            MessageUtils.appendErrorsFromMessageCollector(context, actionErrors, messageCollector);
            saveErrors(inRequest, actionErrors);
            return inMapping.findForward("cancel");
        } else {
            return inMapping.findForward("success");
        }
    }
}
