/*
 * Renders the nav bar as tabs inside nested tables. An outer full-width table's row and cell both
 * carry a tiled background image, and an inner table holds one spacer cell and one tab cell per
 * link. The selected page's tab cell gets class "tabActive" and the others "tab". Links are
 * rendered with class "tabLink" in both cases and passed through PageIdStasher.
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

public class TabsNavBarRenderer extends NavBarRendererBase {

    @Override
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        ClickElement navBarSelectedPageLink = findSelectedPageLink();
        StringBuilder s = new StringBuilder();
        String linkText;
        Iterator iter = getPageLinks().iterator();
        // Built once and reused on both the outer row and the outer cell. The URL carries the
        // context path so the image resolves from any page depth.
        String bg = " style=\"background-image: url(" + inRequestContext.getContextPath() + "/images/tabBgTile.gif)\"";
        s.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
        s.append("<tr class=\"tabArea\" ").append(bg).append(">");
        s.append("<td class=\"tabArea\"").append(bg).append(">");
        s.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
        s.append("<tr>");
        while (iter.hasNext()) {
            ClickElement link = (ClickElement)iter.next();
            // A spacer cell precedes every tab, including the first.
            s.append("<td>&nbsp;</td>");
            // Both branches use the same "tabLink" link class, so only the enclosing cell's class
            // marks the active tab.
            if (link == navBarSelectedPageLink) {
                s.append("<td class=\"tabActive\">");
                linkText = RenderController.render(inRequestContext,
                        new SimpleLinkRenderer(link, "tabLink"));
            } else {
                s.append("<td class=\"tab\">");
                linkText = RenderController.render(inRequestContext,
                        new SimpleLinkRenderer(link, "tabLink"));
            }
            linkText = PageIdStasher.substituteParameters(inRequestContext, linkText);
            s.append(linkText);
            s.append("</td>"); // Active/Inactive Tab
        }
        // Closes the inner row, the inner table and the outer cell. The next line closes the outer
        // row and table, and together these must match the tags opened before the loop.
        s.append("</tr></table></td>"); // Tab Row Cell
        s.append("</tr></table>"); // Tab Row
        return s.toString();
    }

}
