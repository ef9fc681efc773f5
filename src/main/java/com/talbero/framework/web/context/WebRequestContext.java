package com.talbero.framework.web.context;

import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.web.sitemap.SiteMap;
import com.talbero.framework.web.util.FormPopulator;
import com.talbero.framework.web.util.FormSubmission;

import javax.servlet.http.HttpServletRequest;

/**
 * A request context that also knows the servlet request it serves: its paths, the site map of the
 * session and the form that was submitted with it.
 */
public interface WebRequestContext extends RequestContext {

    HttpServletRequest getRequest();

    /**
     * @return the context path of the web application, such as "/app"
     */
    String getContextPath();

    /**
     * @return scheme, host, port and context path of the web application
     */
    String getContextFullPath();

    /**
     * @return the URL the browser requested, with its query string
     */
    String getBrowserRequestUrl();

    SiteMap getSiteMap();

    /**
     * @return the form whose values fill the widgets, or null
     */
    FormPopulator getFormPopulator();

    /**
     * @return the submitted form the widgets read their inputs from, or null
     */
    FormSubmission getFormSubmission();
}
