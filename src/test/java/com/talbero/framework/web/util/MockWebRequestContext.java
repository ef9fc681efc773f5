/*
 * Test double for WebRequestContext built on MockRequestContext. The site map, form populator,
 * form submission and servlet request are plain settable fields. Context path, full path and
 * browser URL are fixed strings under "/mock/". Bean lookup is delegated to StandAloneTestWac,
 * while the bean factory and field converter are always null.
 */
package com.talbero.framework.web.util;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.IFieldConverter;
import com.talbero.framework.presentation.MockRequestContext;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.util.BaseConfigurationProperties;
import com.talbero.framework.web.context.StandAloneTestWac;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.sitemap.SiteMap;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.ListableBeanFactory;

/**
 * Mock web request context for use in automated testing.
 */
public class MockWebRequestContext extends MockRequestContext implements WebRequestContext {
    private SiteMap _siteMap;
    private FormPopulator _formPopulator;
    private FormSubmission _formSubmission;
    /**
     * A field initializer runs after the superclass constructor, so the LOV factory and metafield
     * dictionary it reads come from MockRequestContext's own setup.
     */
    private HttpServletRequest _request = new MockHttpServletRequest(true, getLovFactory(), getIMetafieldDictionary());

    public SiteMap getSiteMap() {
        return _siteMap;
    }

    public void setSiteMap(SiteMap inSiteMap) {
        _siteMap = inSiteMap;
    }

    public FormPopulator getFormPopulator() {
        return _formPopulator;
    }

    public void setFormPopulator(FormPopulator inFormPopulator) {
        _formPopulator = inFormPopulator;
    }

    public FormSubmission getFormSubmission() {
        return _formSubmission;
    }

    public void setFormSubmission(FormSubmission inFormSubmission) {
        _formSubmission = inFormSubmission;
    }

    public HttpServletRequest getRequest() {
        return _request;
    }

    public void setRequest(HttpServletRequest inRequest) {
        _request = inRequest;
    }

    public String getContextPath() {
        return "/mock/";
    }

    public String getContextFullPath() {
        // The port comes from the ConfigurationProperties bean that is loaded once into BC.
        return "http://localhost:" + BC.getPort() + "/mock/";
    }

    public String getBrowserRequestUrl() {
        return "/mock/page.do";
    }

    public ListableBeanFactory getListableBeanFactory() {
        return null;
    }

    public Object getBean(String inBeanName) {
        return StandAloneTestWac.getBean(inBeanName);
    }

    public IFieldConverter getFieldConverter() {
        return null;
    }

    public URL getApplicationUrl() {
       // The URL is derived from the current _request each time, so calling setRequest changes the
       // result.
       return  PresentationContextUtils.getUrlFromServletRequest(_request);
    }

    /**
     * This is resolved when the class initializes; the cast throws ClassCastException if the bean
     * has another type.
     */
    private static final BaseConfigurationProperties BC = (BaseConfigurationProperties) Roastery.getBean("ConfigurationProperties");
}
