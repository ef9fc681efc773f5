/*
 * Holds the site map's pages by id in a LinkedHashMap, so getPages yields them in first-added
 * order; addPage replaces a page of the same id, and findPage gives null for unknown ids.
 */
package com.talbero.framework.web.sitemap;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The pages of a site map, by id.
 */
public class PageManager {

    @Nullable
    public Page findPage(String inPageId) {
        return _pages.get(inPageId);
    }

    void addPage(Page inPage) {
        _pages.put(inPage.getId(), inPage);
    }

    Collection<Page> getPages() {
        return _pages.values();
    }

    private final Map<String, Page> _pages = new LinkedHashMap<String, Page>();
}
