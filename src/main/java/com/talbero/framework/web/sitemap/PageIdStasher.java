package com.talbero.framework.web.sitemap;

import com.talbero.framework.web.context.WebRequestContext;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps, for the length of a request, the id of the site map page the request shows and the values
 * that replace "$name" parameters in the page's links.
 */
public final class PageIdStasher {

    private PageIdStasher() {
    }

    public static void stashPageId(ServletRequest inRequest, String inPageId) {
        inRequest.setAttribute(PAGE_ID_ATTRIBUTE, inPageId);
    }

    public static void stashPageId(WebRequestContext inRequestContext, String inPageId) {
        stashPageId(inRequestContext.getRequest(), inPageId);
    }

    @Nullable
    public static String findStashedPageId(WebRequestContext inRequestContext) {
        return (String) inRequestContext.getRequest().getAttribute(PAGE_ID_ATTRIBUTE);
    }

    @Nullable
    public static String findStashedPageId(PageContext inPageContext) {
        return (String) inPageContext.getRequest().getAttribute(PAGE_ID_ATTRIBUTE);
    }

    /**
     * Links of the request's page get inValue in place of "$" + inParamName.
     */
    @SuppressWarnings("unchecked")
    public static void stashParamSubstitution(ServletRequest inRequest, String inParamName, String inValue) {
        Map<String, String> substitutions = (Map<String, String>) inRequest.getAttribute(SUBSTITUTIONS_ATTRIBUTE);
        if (substitutions == null) {
            substitutions = new HashMap<String, String>();
            inRequest.setAttribute(SUBSTITUTIONS_ATTRIBUTE, substitutions);
        }
        substitutions.put(inParamName, inValue);
    }

    /**
     * @return the text with every stashed "$name" replaced by its value
     */
    @SuppressWarnings("unchecked")
    public static String substituteParameters(WebRequestContext inRequestContext, String inText) {
        Map<String, String> substitutions = (Map<String, String>) inRequestContext.getRequest().getAttribute(SUBSTITUTIONS_ATTRIBUTE);
        String text = inText;
        if (substitutions != null) {
            for (Map.Entry<String, String> entry : substitutions.entrySet()) {
                text = StringUtils.replace(text, "$" + entry.getKey(), entry.getValue());
            }
        }
        return text;
    }

    private static final String PAGE_ID_ATTRIBUTE = PageIdStasher.class.getName() + ".pageId";
    private static final String SUBSTITUTIONS_ATTRIBUTE = PageIdStasher.class.getName() + ".substitutions";
}
