package com.talbero.framework.web.context;

import com.talbero.framework.web.sitemap.SiteMap;

import java.util.Locale;

/**
 * Changes the session state that later web request contexts of the same session are built from.
 */
public interface WebRequestContextMutator {

    void setLocale(Locale inLocale);

    void setSessionSiteMap(SiteMap inSiteMap);
}
