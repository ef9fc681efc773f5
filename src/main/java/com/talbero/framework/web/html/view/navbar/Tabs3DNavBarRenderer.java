/*
 * Renders the nav bar as a single-row table of tabs. Each tab is three cells: a left cap image,
 * the link cell and a right cap image. The selected page uses the active cap images and the
 * "_active" cell and link classes, and other tabs use the plain ones. Spacer cells pad the row
 * before the first tab and between tabs, and each link's markup passes through PageIdStasher.
 * Fewer than two page links produce no table.
 */
package com.talbero.framework.web.html.view.navbar;

import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.SiteMapLink;
import com.talbero.framework.web.html.view.NavBarRendererBase;
import com.talbero.framework.web.html.view.SimpleLinkRenderer;
import com.talbero.framework.web.sitemap.PageIdStasher;

import java.util.Iterator;

public class Tabs3DNavBarRenderer extends NavBarRendererBase {

    @Override
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        SiteMapLink navBarSelectedPageLink = findSelectedPageLink();
        // Zero or one link returns a single non-breaking space instead of a table. The
        // selected-link lookup above has already run by then.
        if (getPageLinks().size() < 2) {
            return "&nbsp;";
        }
        StringBuilder s = new StringBuilder();
        String linkText;
        Iterator iter = getPageLinks().iterator();

        s.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"tabTable\">");
        s.append("<tr>");
        // Leading spacer. With the spacer after each non-final tab, n tabs produce n spacer cells;
        // for example, 3 tabs give 1 + 2 = 3 spacers alongside 9 tab cells.
        s.append("<td>&nbsp;</td>");
        while (iter.hasNext()) {
            SiteMapLink link = (SiteMapLink)iter.next();
            // Reference comparison, so only the exact object from findSelectedPageLink() is drawn
            // as the active tab.
            if (link == navBarSelectedPageLink) { // active tab
                s.append("<td class=\"headerTabCap_left\">");
                // Image paths are relative ("../../common/..."), so the browser resolves them
                // against the current page's URL rather than the context path.
                s.append("<img src=\"../../common/images/tabs/tab2/activeTabCapLeft_bottom.gif\" width=\"2\" height=\"2\">");
                s.append("</td>");
                s.append("<td class=\"headerTabTd_active\">");
                linkText = RenderController.render(inRequestContext,
                        new SimpleLinkRenderer(link, "headerTabLink_active"));
                // Parameter substitution is applied to each tab's rendered link before it is
                // appended, in both branches.
                linkText = PageIdStasher.substituteParameters(inRequestContext, linkText);
                s.append(linkText);
                s.append("</td>");
                s.append("<td class=\"headerTabCap_right\">");
                s.append("<img src=\"../../common/images/tabs/tab2/activeTabCapRight_bottom.gif\" width=\"2\" height=\"2\">");
                s.append("</td>");
            } else {
                s.append("<td class=\"headerTabCap_left\">");
                s.append("<img src=\"../../common/images/tabs/tab2/tabCapLeft_bottom.gif\" width=\"2\" height=\"2\">");
                s.append("</td>");
                s.append("<td class=\"headerTabTd\">");
                linkText = RenderController.render(inRequestContext,
                        new SimpleLinkRenderer(link, "headerTabLink"));
                linkText = PageIdStasher.substituteParameters(inRequestContext, linkText);
                s.append(linkText);
                s.append("</td>");
                s.append("<td class=\"headerTabCap_right\">");
                s.append("<img src=\"../../common/images/tabs/tab2/tabCapRight_bottom.gif\" width=\"2\" height=\"2\">");
                s.append("</td>");
            }
            // A spacer is added only between tabs, so none trails the last one.
            if (iter.hasNext()) {
                s.append("<td>&nbsp;</td>");
            }
        }
        s.append("</tr>");
        s.append("</table>");
        return s.toString();
    }
}
