/*
 * Renders the nav bar links as table rows whose cells have class "leftNav". Each link is preceded
 * by a 10x9 image under the request's context path: a pointer image for the selected page and a
 * spacer image for the others. Links are rendered by RenderController through SimpleLinkRenderer
 * and passed through PageIdStasher before being appended. No table tag is written, so the returned
 * rows rely on an enclosing table in the surrounding markup.
 */
package com.talbero.framework.web.html.view.navbar;

import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.view.NavBarRendererBase;
import com.talbero.framework.web.html.view.SimpleLinkRenderer;
import com.talbero.framework.web.sitemap.PageIdStasher;

public class LeftVerticalNavBarRenderer extends NavBarRendererBase {

    @Override
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        ClickElement navBarSelectedPageLink = findSelectedPageLink();
        StringBuilder s = new StringBuilder();
        // With no page links the result is the empty string.
        for (Object pageLink : getPageLinks()) {
            ClickElement link = (ClickElement)pageLink;
            s.append("<tr>");
            s.append("<td class=\"leftNav\" nowrap=\"\">");            
            String linkText;
            // Both branches render the link with the same "leftNav" class. The selected page
            // differs only in its pointer image.
            if (link == navBarSelectedPageLink) {
                // Prefixing the context path lets the image resolve when the application is
                // deployed under a non-root path.
                s.append("<img src=\"")
                        .append(inRequestContext.getContextPath())
                        .append("/images/navPointer.gif\" width=\"10\" height=\"9\" />");
                linkText = RenderController.render(inRequestContext, new SimpleLinkRenderer(link, "leftNav"));
            } else {
                s.append("<img src=\"")
                        .append(inRequestContext.getContextPath())
                        .append("/images/s.gif\" width=\"10\" height=\"9\" />");
                linkText = RenderController.render(inRequestContext, new SimpleLinkRenderer(link, "leftNav"));
            }
            linkText = PageIdStasher.substituteParameters(inRequestContext, linkText);
            s.append(linkText);
            s.append("</td></tr>");
        }
        return s.toString();
    }
}
