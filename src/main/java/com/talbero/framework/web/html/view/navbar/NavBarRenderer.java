/*
 * Renders the nav bar links inline, separated by a vertical bar padded with non-breaking spaces.
 * The selected page's link gets class "subLinkActive", and the others use SimpleLinkRenderer
 * without a class argument. Each link's markup passes through PageIdStasher before it is appended.
 */
package com.talbero.framework.web.html.view.navbar;

import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.view.NavBarRendererBase;
import com.talbero.framework.web.html.view.SimpleLinkRenderer;
import com.talbero.framework.web.sitemap.PageIdStasher;

import java.util.Iterator;

/**
 * NavBarRenderer renders navigation bars using HTML, separating the
 * nav bar items with a vertical bar.
 *
 */
public class NavBarRenderer extends NavBarRendererBase {

    @Override
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        ClickElement navBarSelectedPageLink = findSelectedPageLink();
        StringBuilder s = new StringBuilder();
        String linkText;
        for (Iterator iter = getPageLinks().iterator(); iter.hasNext();) {
            ClickElement link = (ClickElement)iter.next();
            // Selection is by reference identity with the link returned by findSelectedPageLink().
            if (link == navBarSelectedPageLink) {
                linkText = RenderController.render(inRequestContext,
                        new SimpleLinkRenderer(link, "subLinkActive"));
            } else {
                // The single-argument constructor is used, so inactive links carry whatever
                // styling SimpleLinkRenderer applies by default.
                linkText = RenderController.render(inRequestContext,
                        new SimpleLinkRenderer(link));
            }
            linkText = PageIdStasher.substituteParameters(inRequestContext, linkText);
            s.append(linkText);
            // The separator is written only when another link follows. Three links give "A | B |
            // C" with no trailing bar, one link gives no separator, and an empty list gives "".
            if (iter.hasNext()) {
                s.append("&nbsp;|&nbsp;");
            }
        }
        return s.toString();
    }
}
