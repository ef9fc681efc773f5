package com.talbero.framework.web.context;

import com.talbero.framework.web.util.FormPopulator;
import com.talbero.framework.web.util.FormSubmission;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Builds the web request context of a servlet request. The web layer registers the factory it
 * uses with setInstance; getInstance hands it to every caller.
 */
public abstract class WebRequestContextFactory {

    /**
     * @return the registered factory
     * @throws IllegalStateException when no factory has been registered
     */
    public static WebRequestContextFactory getInstance() {
        WebRequestContextFactory factory = _instance;
        if (factory == null) {
            LOGGER.error("getInstance: no WebRequestContextFactory has been registered");
            throw new IllegalStateException("No WebRequestContextFactory registered");
        }
        return factory;
    }

    public static void setInstance(WebRequestContextFactory inFactory) {
        _instance = inFactory;
    }

    public abstract WebRequestContext getWebRequestContext(ServletRequest inRequest);

    /**
     * @param inRequest        the servlet request
     * @param inFormPopulator  the form whose values fill the widgets
     * @param inFormSubmission the form that was submitted
     * @return the context of the request, which hands out the two forms
     */
    public abstract WebRequestContext getWebRequestContext(HttpServletRequest inRequest, FormPopulator inFormPopulator,
                                                           FormSubmission inFormSubmission);

    public abstract WebRequestContextMutator getWebRequestContextMutator(ServletRequest inRequest);

    private static volatile WebRequestContextFactory _instance;

    private static final Logger LOGGER = Logger.getLogger(WebRequestContextFactory.class);
}
