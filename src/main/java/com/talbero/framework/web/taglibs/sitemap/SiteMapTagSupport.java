package com.talbero.framework.web.taglibs.sitemap;

import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.sitemap.Page;
import com.talbero.framework.web.sitemap.PageIdStasher;
import com.talbero.framework.web.sitemap.SiteMap;

import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the tags that write something of a site map page: the page named by the pageId
 * attribute, else the page stashed for the request.
 */
public abstract class SiteMapTagSupport extends TagSupport {

    public void setPageId(String inPageId) {
        _pageId = inPageId;
    }

    /**
     * @return the page, or null when there is no page id, site map or page of that id
     */
    @Nullable
    protected Page getPage() {
        String pageId = StringUtils.isNotEmpty(_pageId) ? _pageId : PageIdStasher.findStashedPageId(pageContext);
        if (StringUtils.isEmpty(pageId)) {
            LOGGER.error("getPage: no page id given or stashed for the request");
            return null;
        }
        SiteMap sm = getWebRequestContext().getSiteMap();
        if (sm == null) {
            LOGGER.error("getPage: no site map for the request");
            return null;
        }
        return sm.findPage(pageId);
    }

    /**
     * @return the text of the key in the request's locale, or null for a null key
     */
    @Nullable
    protected String getResourceString(String inResourceKey) {
        if (inResourceKey == null) {
            return null;
        }
        return getWebRequestContext().getMessageTranslator().getMessage(PropertyKeyFactory.valueOf(inResourceKey));
    }

    /**
     * Clears the attributes at the end of the tag, so a reused tag starts afresh.
     */
    protected void releaseInternal() {
        _pageId = null;
    }

    private WebRequestContext getWebRequestContext() {
        return WebRequestContextFactory.getInstance().getWebRequestContext(pageContext.getRequest());
    }

    private String _pageId;

    private static final Logger LOGGER = Logger.getLogger(SiteMapTagSupport.class);
}
