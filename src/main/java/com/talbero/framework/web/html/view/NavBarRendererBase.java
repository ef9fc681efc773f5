/*
 * Base for nav bar renderers: callers set the current page and the list of page links, then
 * subclasses call findSelectedPageLink to pick the link to highlight, one whose page is the
 * current page or one of its ancestors.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.web.html.Renderable;
import com.talbero.framework.web.html.model.SiteMapLink;
import com.talbero.framework.web.sitemap.Page;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public abstract class NavBarRendererBase implements Renderable {

    public NavBarRendererBase() {
        // no-op
    }

    public void setCurrentPage(Page inCurrentPage) {
        _currentPage = inCurrentPage;
    }

    public void setPageLinks(List inPageLinks) {
        _pageLinks = inPageLinks;
    }

    protected List getPageLinks() {
        return _pageLinks;
    }


    /**
     * From all the specified pageLinks, find one that contains the current page
     * in its tree and use that as an http Nav tab to highlight.
     * @return SiteMapLink
     */
    @Nullable
    protected final SiteMapLink findSelectedPageLink() {
        SiteMapLink navBarSelectedPageLink = null;
        // The loop never stops early, so when several links match, the last one in the list wins.
        // setPageLinks must have been called first, as a null list cannot be iterated.
        for (Iterator<SiteMapLink> it = _pageLinks.iterator(); it.hasNext(); ) {
            SiteMapLink link = it.next();
            // With no current page nothing matches and null is returned.
            if (_currentPage != null &&
                (StringUtils.equals(_currentPage.getId(), link.getPageId()) ||
                        _currentPage.isChildOf(link.getPageId()))) {
                navBarSelectedPageLink = link;
            }
        }
        if (navBarSelectedPageLink == null) {
            LOGGER.debug("NavBar couldn't identify a selected page for NavBar ");
        }
        return navBarSelectedPageLink;
    }


    private Page _currentPage;
    private List<SiteMapLink> _pageLinks;

    private static final Logger LOGGER = Logger.getLogger(NavBarRendererBase.class);
}
