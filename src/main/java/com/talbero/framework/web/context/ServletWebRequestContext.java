/*
 * Wraps one servlet request and answers each context question from that request, from its session,
 * or from application beans looked up by name through Roastery. Only the request and the two forms
 * are held here. Every other getter reads the request or session again, so a change made by
 * setLocale or setSessionSiteMap shows at once and in later requests of the session. Several
 * getters call getSession(), which creates a session when none exists.
 */
package com.talbero.framework.web.context;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.util.UserInfoBase;
import com.talbero.framework.presentation.variforms.providers.FormProvider;
import com.talbero.framework.util.diagnostic.event.IDiagnosticRequestManager;
import com.talbero.framework.web.internationalization.StrutsMessageTranslator;
import com.talbero.framework.web.sitemap.SiteMap;
import com.talbero.framework.web.util.FormPopulator;
import com.talbero.framework.web.util.FormSubmission;
import com.talbero.framework.web.util.WebUserInfoBase;
import com.talbero.framework.web.util.WebUtils;
import com.talbero.security.presentation.UserCache;

import java.net.URL;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;
import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.ListableBeanFactory;

/**
 * The web request context of a servlet request: its parameters and attributes, the session's user and site map,
 * the locale, and the dictionary, lists of values, forms and other beans of the application context. As the
 * mutator it changes the locale and site map that the session keeps for later requests.
 */
public class ServletWebRequestContext implements WebRequestContext, WebRequestContextMutator {

    public ServletWebRequestContext(HttpServletRequest inRequest) {
        _request = inRequest;
    }

    public HttpServletRequest getRequest() {
        return _request;
    }

    public String getContextPath() {
        return _request.getContextPath();
    }

    public String getContextFullPath() {
        // String.valueOf turns a null URL into the text "null" instead of throwing.
        return String.valueOf(getApplicationUrl());
    }

    /**
     * @return the URL the browser requested, also while a view the request was forwarded to renders
     */
    public String getBrowserRequestUrl() {
        // While a forwarded view renders, the container sets these forward attributes; the
        // request's own URI would then be the view's path, not the browser's.
        String forwardedUri = (String) _request.getAttribute(FORWARD_REQUEST_URI);
        if (forwardedUri != null) {
            String qs = (String) _request.getAttribute(FORWARD_QUERY_STRING);
            // A forward without a query string gives the URI alone, such as /app/orders rather
            // than /app/orders?null.
            return qs != null ? forwardedUri + "?" + qs : forwardedUri;
        }
        return WebUtils.getRequestString(_request);
    }

    /**
     * @return the site map of the session, else the application's
     */
    public SiteMap getSiteMap() {
        SiteMap sessionSiteMap = (SiteMap) getSessionAttribute(SITE_MAP_KEY);
        // A site map set by setSessionSiteMap wins. Without one, the bean named SiteMap is used,
        // shared by all sessions.
        return sessionSiteMap != null ? sessionSiteMap : (SiteMap) getBean("SiteMap");
    }

    public void setSessionSiteMap(SiteMap inSiteMap) {
        // Kept in the session, so it lasts for later requests until it is replaced or the session
        // ends.
        _request.getSession().setAttribute(SITE_MAP_KEY, inSiteMap);
    }

    @Nullable
    public FormPopulator getFormPopulator() {
        return _formPopulator;
    }

    @Nullable
    public FormSubmission getFormSubmission() {
        return _formSubmission;
    }

    /**
     * Package-private, so only code in this package sets the forms. Each call replaces both forms
     * set before.
     */
    void setForms(FormPopulator inFormPopulator, FormSubmission inFormSubmission) {
        _formPopulator = inFormPopulator;
        _formSubmission = inFormSubmission;
    }

    /**
     * @return the locale of the session (Struts keeps it), else that of the request
     */
    public Locale getLocale() {
        // The Struts locale key in the session wins, so a locale chosen through setLocale outlasts
        // the browser's Accept-Language. Without it, the request's locale is used.
        Locale locale = (Locale) getSessionAttribute(Globals.LOCALE_KEY);
        return locale != null ? locale : _request.getLocale();
    }

    public void setLocale(Locale inLocale) {
        _request.getSession().setAttribute(Globals.LOCALE_KEY, inLocale);
    }

    public MessageTranslator getMessageTranslator() {
        // A new translator is made on each call, bound to the locale in effect at that moment.
        return new StrutsMessageTranslator(_request, getLocale());
    }

    @Nullable
    public UserContext getUserContext() {
        return getUserCache().getUserContext();
    }

    public UserCache getUserCache() {
        return WebUserInfoBase.lookupSessionUserInfo(_request.getSession());
    }

    public UserInfoBase getUserInfoBase() {
        return getUserCache();
    }

    public IMetafieldDictionary getIMetafieldDictionary() {
        // The dictionary, lists of values and form provider are fetched by bean name on every
        // call, not held by this context.
        return (IMetafieldDictionary) getBean("metafieldDictionary");
    }

    public LovFactory getLovFactory() {
        return (LovFactory) getBean("lovFactory");
    }

    public FormProvider getFormProvider() {
        return (FormProvider) getBean("formProvider");
    }

    public String getParameter(String inKey) {
        return _request.getParameter(inKey);
    }

    @Nullable
    public Object getSessionAttribute(String inName) {
        // Because getSession() creates a missing session, null here means only that the attribute
        // is absent.
        return _request.getSession().getAttribute(inName);
    }

    public Object getAttribute(String inKey) {
        return _request.getAttribute(inKey);
    }

    public void setAttribute(String inKey, Object inValue) {
        _request.setAttribute(inKey, inValue);
    }

    public ListableBeanFactory getListableBeanFactory() {
        return Roastery.getApplicationContext();
    }

    public Object getBean(String inBeanName) {
        return Roastery.getBean(inBeanName);
    }

    /**
     * @return null: web requests record no diagnostic events
     */
    @Nullable
    public IDiagnosticRequestManager getDiagnosticRequestManager() {
        return null;
    }

    public URL getApplicationUrl() {
        return PresentationContextUtils.getUrlFromServletRequest(_request);
    }

    private final HttpServletRequest _request;
    private FormPopulator _formPopulator;
    private FormSubmission _formSubmission;

    /**
     * The session attribute name that getSiteMap reads and setSessionSiteMap writes.
     */
    private static final String SITE_MAP_KEY = "framework.sessionSiteMap";
    /**
     * Request attribute names that the servlet specification sets on forwarded requests.
     */
    private static final String FORWARD_REQUEST_URI = "javax.servlet.forward.request_uri";
    private static final String FORWARD_QUERY_STRING = "javax.servlet.forward.query_string";
}
