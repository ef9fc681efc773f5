/*
 * Renders the nav bar as a one-row table of tabs. Each tab is preceded by a spacer cell and framed
 * by left and right cap images. For the selected page only the cell and link classes change, to
 * "tabTd_active" and "tabLink_active"; the cap images are the same active images for every tab.
 * Each link's markup passes through PageIdStasher. There is no minimum link count, so an empty
 * list yields a table with an empty row.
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

public class TabsCapNavBarRenderer extends NavBarRendererBase {

    @Override
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        ClickElement navBarSelectedPageLink = findSelectedPageLink();
        StringBuilder s = new StringBuilder();
        String linkText;
        Iterator iter = getPageLinks().iterator();
        s.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"tabTable\">\n");
        s.append("<tr>\n");
        while (iter.hasNext()) {
            ClickElement link = (ClickElement)iter.next();
            // The spacer precedes every tab, including the first, so n tabs give n spacers and
            // none follows the last tab.
            s.append("<td>&nbsp;</td>\n");
            s.append("<td class=\"tabCap_left\">");
            // Both cap images are resolved relative to the current page's URL, not the context
            // path.
            s.append("<img src=\"../../common/images/tabs/tab1/activeTabCapLeft_bottom.gif\" width=\"2\" height=\"2\">");
            s.append("</td>\n");
            // Selection is by reference identity with the link from findSelectedPageLink(). The
            // chosen classes apply to the cell here and to the link below.
            if (link == navBarSelectedPageLink) {
                s.append("<td class=\"tabTd_active\">");
                linkText = RenderController.render(inRequestContext,
                        new SimpleLinkRenderer(link, "tabLink_active"));
            } else {
                s.append("<td class=\"tabTd\">");
                linkText = RenderController.render(inRequestContext,
                        new SimpleLinkRenderer(link, "tabLink"));
            }
            // Substitution runs on the rendered link markup after either branch, so active and
            // inactive tabs are treated alike.
            linkText = PageIdStasher.substituteParameters(inRequestContext, linkText);
            s.append(linkText);
            s.append("</td>");
            s.append("<td class=\"tabCap_right\">");
            s.append("<img src=\"../../common/images/tabs/tab1/activeTabCapRight_bottom.gif\" width=\"2\" height=\"2\">");
            s.append("</td>\n");
        }
        s.append("</tr>\n");
        s.append("</table>\n");
        return s.toString();
    }

}
