package com.talbero.framework.web.util;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.SecurityPropertyKeys;
import com.talbero.framework.business.atoms.AuthenticationStatusEnum;
import com.talbero.framework.business.atoms.SessionTypeEnum;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.context.WebRequestContextMutator;
import com.talbero.framework.web.sitemap.SiteMap;
import com.talbero.security.api.AuthPasswordManager;
import com.talbero.security.authentication.IAuthenticationResponse;
import com.talbero.security.authentication.context.ISecurityContextManager;
import com.talbero.security.authentication.details.AuthenticationDetailFactory;
import com.talbero.security.authentication.details.IAuthenticationDetails;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.ListableBeanFactory;

public class CarinaLoginAction extends ActionBase {


    /**
     * Given an ActionForm, grab the username from it.
     *
     * @param inForm holder of the request data
     * @return the username string
     */
    @Nullable
    protected String extractUsername(ActionForm inForm) {
        return ((CrudForm) inForm).getMasterValueAsString("username");
    }

    /**
     * Given an ActionForm, grab the password from it.
     *
     * @param inForm holder of the request data
     * @return the password string
     */
    @Nullable
    protected String extractPassword(ActionForm inForm) {
        return ((CrudForm) inForm).getMasterValueAsString("password");
    }

    /**
     * Call the function to test the username and password and log user in.  A package-level test code, it's not yet a
     * published API.
     *
     * @param inUserName the user name to authenticate
     * @param inPassword the password to authenticate
     * @return the authentication response
     */
    IAuthenticationResponse authenticate(HttpServletRequest inRequest, String inUserName, String inPassword) {
        WebUserInfoBase userInfo = getSessionUserInfo(inRequest);
        IAuthenticationDetails authenticationDetails = AuthenticationDetailFactory.createAuthenticationDetails(
                inRequest.getRemoteAddr(),SessionTypeEnum.WEB);
        AuthPasswordManager authPasswordManager = (AuthPasswordManager)PortalApplicationContext.getBean("authPasswordManager");
        IAuthenticationResponse response = authPasswordManager.authenticate(inUserName, inPassword, authenticationDetails);
        if(response.isAuthenticated() || AuthenticationStatusEnum.EXPIRED_PASSWORD.equals(response.getStatus())) {
            userInfo.initializeCache(inUserName,response);
        }
        ISecurityContextManager securityContextManager = (ISecurityContextManager) PortalApplicationContext.getBean("securityContextManager");
        securityContextManager.setSecureContext(null);
        return response;
    }


    /**
     * Struts framework call, at that time of executing a login.
     * @param inForm              The ActionForm bean(s) for this action
     * @param inRequest           The HTTP request we are processing
     * @param inResponse             The HTTP response we are creating
     */
    @Override
    public ActionForward execute(
            ActionMapping inMapping,
            ActionForm inForm,
            HttpServletRequest inRequest,
            HttpServletResponse inResponse) {

        String username = extractUsername(inForm);
        String password = extractPassword(inForm);
        LOGGER.info("execute: Trying to log in with username: " + username);
        WebUserInfoBase userInfo = getSessionUserInfo(inRequest);

        ActionErrors errors = new ActionErrors();
        IAuthenticationResponse authResponse = null;
        if (userInfo == null) {
            errors.add(ActionErrors.GLOBAL_ERROR,
                    new ActionError(FrameworkPropertyKeys.ERROR__NULL_MESSAGE.getKey(), "ERROR: User session could not be initialized."));
        } else {
            try {
                authResponse = authenticate(inRequest, username, password);
                if (!authResponse.isAuthenticated()) {
                    WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
                    MessageUtils.appendErrorsFromMessageCollector(wrc, errors, authResponse.getMessageCollector());
                }
            } catch (Exception e) { // you can't handle any useful exceptions here
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(SecurityPropertyKeys.SECURITY__CANT_FIND_SECURITY_MANAGER.getKey()));
            }
        }
        // any error so far means the login failed
        if (!errors.isEmpty()) {
            if (authResponse != null &&  AuthenticationStatusEnum.EXPIRED_PASSWORD.equals(authResponse.getStatus()))
                return inMapping.findForward("expired");
            saveErrors(inRequest, errors);
            return inMapping.findForward("failure");
        }

        WebRequestContextMutator wrcm = WebRequestContextFactory.getInstance().getWebRequestContextMutator(inRequest);
        WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
        Locale locale = userInfo.getLocale();
        wrcm.setLocale(locale);
        ListableBeanFactory wac = wrc.getListableBeanFactory();
        if (wac != null) {
            SiteMap sm = wac.getBean("SiteMap", SiteMap.class);
            wrcm.setSessionSiteMap(sm);
        } else {
            LOGGER.error("Cannot find web context.");
        }
        doUserHasLoggedIn(wrc, inForm, errors);
        if (!errors.empty()) {
            saveErrors(inRequest, errors);
            return inMapping.findForward("failure");
        }

        HttpSession session = inRequest.getSession();
        if (session != null) {
            doUserHasLoggedIn(inRequest, session, userInfo);
        } else {
            LOGGER.error("Serious problem: can't find session.");
        }
        if(authResponse!=null && authResponse.getMessageCollector().containsMessage(SecurityPropertyKeys.SECURITY__PASSWORD_EXPIRY_WARNING)) {
            inRequest.getSession().setAttribute("SPRING_SECURITY_AUTH_RESPONSE_KEY",authResponse);
            return inMapping.findForward("passwordAlmostExpired");
        }
        return inMapping.findForward("success");
    }

    /**
     * Just after a user logs in is the time you can populate some useful cached artifacts about them.  For example the
     * primaryEntityId and various maps of primary keys like generation_audit may go into the session data cache. Usable
     * values for "what to get" may be found in the userInfo.getAdditionalValueKeys().  Implementation is optional.
     *
     * @param inRequest
     * @param inSession  container for user state
     * @param inUserCache user member data
     * @deprecated
     */
    @Deprecated
    protected void doUserHasLoggedIn(HttpServletRequest inRequest, HttpSession inSession, WebUserInfoBase inUserCache) {

    }

    /**
     * Just after a user logs in is the time you can populate some useful cached artifacts about them.  For example the
     * primaryEntityId and various maps of primary keys like generation_audit may go into a cache. Implement this method
     * to populate the cache.
     *
     * @param inWebRequestContext
     * @param inForm
     * @param inActionErrors
     */
    protected void doUserHasLoggedIn(WebRequestContext inWebRequestContext, ActionForm inForm, ActionErrors inActionErrors) {

    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }


    private static final Logger LOGGER = Logger.getLogger(CarinaLoginAction.class);
}
