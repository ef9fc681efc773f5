/*
 * Renders the nav bar as a full-width table with one row per page link. Top-level links use the
 * "nav" prefix and links with a parent page id use the "subNav" prefix. Each link becomes markup
 * through RenderController and a SimpleLinkRenderer, and the selected page's link gets an extra
 * "activeNav" class. PageIdStasher then substitutes parameters in that markup before it is
 * appended.
 */
package com.talbero.framework.web.html.view.navbar;

import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.SiteMapLink;
import com.talbero.framework.web.html.view.NavBarRendererBase;
import com.talbero.framework.web.html.view.SimpleLinkRenderer;
import com.talbero.framework.web.sitemap.PageIdStasher;

public class LeftVertical3DNavBarRenderer extends NavBarRendererBase {

    @Override
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        // Looked up once before the loop. The later match uses ==, so a link is marked active only
        // when it is the same object that findSelectedPageLink() returned, not merely an equal
        // one.
        SiteMapLink navBarSelectedPageLink = findSelectedPageLink();
        StringBuilder s = new StringBuilder();
        s.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");

        for (Object pageLink : getPageLinks()) {
            SiteMapLink link = (SiteMapLink)pageLink;
            String linkText;
            // A non-null parent page id makes the link a child, so classes become "subNavItemTd"
            // and "subNavItemLink". Top-level links get "navItemTd" and "navItemLink".
            boolean isChildNode = (link.getParentPageId() != null);
            String navType = isChildNode ? "subNav" : "nav";
            s.append("<tr>");
            s.append("<td class=\"").append(navType).append("ItemTd\">\n");
            if (link == navBarSelectedPageLink) {
                linkText = RenderController.render(inRequestContext,
                        new SimpleLinkRenderer(link, navType + "ItemLink activeNav"));
            } else {
                linkText = RenderController.render(inRequestContext,
                        new SimpleLinkRenderer(link, navType + "ItemLink"));
            }
            // Substitution runs on the finished link markup from RenderController, so it sees the
            // rendered href text.
            linkText = PageIdStasher.substituteParameters(inRequestContext, linkText);
            s.append(linkText);
            s.append("</td>");
            s.append("</tr>\n");
        }
        s.append("</table>\n");
        return s.toString();
    }
}
