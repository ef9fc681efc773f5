package com.talbero.framework.web.context;

import com.talbero.framework.web.util.FormPopulator;
import com.talbero.framework.web.util.FormSubmission;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

/**
 * The factory of the web application: it makes one ServletWebRequestContext per servlet request, kept as a request
 * attribute. Declared as a Struts plug-in, it registers itself when the action servlet starts.
 */
public class ServletWebRequestContextFactory extends WebRequestContextFactory implements PlugIn {

    public void init(ActionServlet inServlet, ModuleConfig inConfig) {
        setInstance(this);
    }

    public void destroy() {
    }

    public WebRequestContext getWebRequestContext(ServletRequest inRequest) {
        return getContext(inRequest);
    }

    /**
     * The forms given here stay with the request's context, also for later calls without forms.
     */
    public WebRequestContext getWebRequestContext(HttpServletRequest inRequest, FormPopulator inFormPopulator,
                                                  FormSubmission inFormSubmission) {
        ServletWebRequestContext context = getContext(inRequest);
        context.setForms(inFormPopulator, inFormSubmission);
        return context;
    }

    public WebRequestContextMutator getWebRequestContextMutator(ServletRequest inRequest) {
        return getContext(inRequest);
    }

    private static ServletWebRequestContext getContext(ServletRequest inRequest) {
        ServletWebRequestContext context = (ServletWebRequestContext) inRequest.getAttribute(KEY);
        if (context == null) {
            context = new ServletWebRequestContext((HttpServletRequest) inRequest);
            inRequest.setAttribute(KEY, context);
        }
        return context;
    }

    private static final String KEY = "framework.webRequestContext";
}
