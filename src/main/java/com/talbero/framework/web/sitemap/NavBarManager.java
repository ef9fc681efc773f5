/*
 * Keeps a site map's nav bars by id, in the order they were first added; adding a bar whose id is
 * already present replaces the earlier bar but keeps its place in that order.
 */
package com.talbero.framework.web.sitemap;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The nav bars of a site map, by id.
 */
public class NavBarManager {

    @Nullable
    public NavBar findNavBar(String inNavBarId) {
        return _navBars.get(inNavBarId);
    }

    void addNavBar(NavBar inNavBar) {
        _navBars.put(inNavBar.getId(), inNavBar);
    }

    Collection<NavBar> getNavBars() {
        return _navBars.values();
    }

    private final Map<String, NavBar> _navBars = new LinkedHashMap<String, NavBar>();
}
