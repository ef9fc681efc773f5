package com.talbero.framework.web.sitemap;

/**
 * The pages of the web application, their hierarchy and the nav bars placed on them.
 */
public interface SiteMap {

    /**
     * @return the page of that id, or null if there is none
     */
    Page findPage(String inPageId);
}
