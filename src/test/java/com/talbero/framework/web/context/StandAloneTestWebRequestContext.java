package com.talbero.framework.web.context;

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
import com.talbero.framework.web.util.MockHttpServletRequest;
import com.talbero.security.presentation.UserCache;

import java.net.URL;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;
import org.apache.struts.util.MessageResources;
import org.springframework.beans.factory.ListableBeanFactory;

/**
 * Test stand-in for the web request context of a user's request, outside a web container: the
 * application's beans, the texts of ApplicationResources in the US locale, and a mock request that
 * holds the attributes.
 */
public class StandAloneTestWebRequestContext implements WebRequestContext {

    public StandAloneTestWebRequestContext(String inUserId) {
        _userContext = new UserContext(null, inUserId);
        _request = new MockHttpServletRequest(true, getLovFactory(), getIMetafieldDictionary());
        _request.setAttribute(Globals.MESSAGES_KEY, RESOURCES);
    }

    public HttpServletRequest getRequest() {
        return _request;
    }

    public String getContextPath() {
        return _request.getContextPath();
    }

    public String getContextFullPath() {
        return "http://localhost:8080" + _request.getContextPath();
    }

    public String getBrowserRequestUrl() {
        return _request.getRequestURI();
    }

    public SiteMap getSiteMap() {
        return (SiteMap) getBean("SiteMap");
    }

    public FormPopulator getFormPopulator() {
        return null;
    }

    public FormSubmission getFormSubmission() {
        return null;
    }

    public Locale getLocale() {
        return Locale.US;
    }

    public MessageTranslator getMessageTranslator() {
        return new StrutsMessageTranslator(_request, getLocale());
    }

    public UserContext getUserContext() {
        return _userContext;
    }

    public UserCache getUserCache() {
        return null;
    }

    public UserInfoBase getUserInfoBase() {
        return null;
    }

    public IMetafieldDictionary getIMetafieldDictionary() {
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

    public Object getSessionAttribute(String inName) {
        return _request.getSession().getAttribute(inName);
    }

    public Object getAttribute(String inKey) {
        return _request.getAttribute(inKey);
    }

    public void setAttribute(String inKey, Object inValue) {
        _request.setAttribute(inKey, inValue);
    }

    public ListableBeanFactory getListableBeanFactory() {
        return StandAloneTestWac.getListableBeanFactory();
    }

    public Object getBean(String inBeanName) {
        return StandAloneTestWac.getBean(inBeanName);
    }

    public IDiagnosticRequestManager getDiagnosticRequestManager() {
        return null;
    }

    public URL getApplicationUrl() {
        return PresentationContextUtils.getUrlFromServletRequest(_request);
    }

    private static final MessageResources RESOURCES = MessageResources.getMessageResources("ApplicationResources");

    private final UserContext _userContext;
    private final MockHttpServletRequest _request;
}
