package com.talbero.framework.web.html.view.page;

import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.Renderable;
import com.talbero.framework.web.html.view.PageContentStartRenderer;
import com.talbero.framework.web.sitemap.Page;

/**
 * Base of the factories that draw only some pages their own way and return null for the others.
 * The factory the pages use is the one withFallback wraps around such a factory: it gives the
 * standard PageContentStartRenderer wherever the wrapped factory returns null.
 */
public abstract class AbstractPageRendererFactory implements IPageRendererFactory {

    /**
     * @param inFactory the factory asked first
     * @return a factory that falls back to PageContentStartRenderer where inFactory returns null
     */
    public static IPageRendererFactory withFallback(final IPageRendererFactory inFactory) {
        return new IPageRendererFactory() {
            public Renderable createPageContentStartRenderer(WebRequestContext inRequest, Page inPage, String inSubmitTo,
                                                             String inFormOnSubmitScript) {
                Renderable renderer = inFactory.createPageContentStartRenderer(inRequest, inPage, inSubmitTo, inFormOnSubmitScript);
                return renderer != null ? renderer : new PageContentStartRenderer(inPage, inSubmitTo, inFormOnSubmitScript);
            }
        };
    }
}
