package com.talbero.framework.web.html.view.page;

import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.Renderable;
import com.talbero.framework.web.sitemap.Page;

/**
 * Chooses how the pages of the site map are drawn; the page content tag asks the bean
 * "pageRendererFactory".
 */
public interface IPageRendererFactory {

    /**
     * @param inSubmitTo           the path the page's form submits to, or null for no form
     * @param inFormOnSubmitScript the script run when the form submits, may be null
     * @return the renderer of the start of the page's content
     */
    Renderable createPageContentStartRenderer(WebRequestContext inRequest, Page inPage, String inSubmitTo,
                                              String inFormOnSubmitScript);
}
