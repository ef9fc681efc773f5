package com.talbero.framework.web.html.view;

import javax.servlet.http.HttpServletRequest;

/**
 * Implemented by renderers that need the servlet request; RenderController hands it over before
 * rendering.
 */
public interface RequestAware {

    void setRequest(HttpServletRequest inRequest);
}
