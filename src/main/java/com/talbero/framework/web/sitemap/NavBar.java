package com.talbero.framework.web.sitemap;

import com.talbero.framework.web.html.model.SiteMapLink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named list of links to pages. Nested links are kept in document order: a link, then the links
 * inside it, then the next link.
 */
public class NavBar {

    NavBar(String inId) {
        _id = inId;
    }

    public String getId() {
        return _id;
    }

    public SiteMapLink getLink(int inIndex) {
        return _links.get(inIndex);
    }

    /**
     * @return the links, which can not be changed through the list
     */
    public List<SiteMapLink> getPageLinks() {
        return Collections.unmodifiableList(_links);
    }

    void addLink(SiteMapLink inLink) {
        _links.add(inLink);
    }

    private final String _id;
    private final List<SiteMapLink> _links = new ArrayList<SiteMapLink>();
}
