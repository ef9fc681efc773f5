package com.talbero.framework.web.html;

import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;

/**
 * Anything that renders itself to HTML for a web request, optionally from a model.
 */
public interface Renderable {

    /**
     * @param inRequestContext the context of the request rendered for
     * @param inModel          the model to render from, may be null
     * @return the HTML
     */
    String render(WebRequestContext inRequestContext, WidgetModel inModel);
}
