package com.talbero.framework.web.context;

/**
 * Implemented by renderers that need the web request context they render for; RenderController
 * hands it over before rendering.
 */
public interface WebRequestContextAware {

    WebRequestContext getWebRequestContext();

    void setWebRequestContext(WebRequestContext inWebRequestContext);
}
