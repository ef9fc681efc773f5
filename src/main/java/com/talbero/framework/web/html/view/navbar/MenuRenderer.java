/*
 * Emits CSS menu buttons, one per page link. Their click, double-click and mouseover handlers call
 * the page's buttonClick and buttonMouseover scripts, and their menuId attribute names the menu to
 * open. The page links are only counted, and nothing from them appears in the output.
 */
package com.talbero.framework.web.html.view.navbar;

import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.view.NavBarRendererBase;

import java.util.Iterator;

/**
 * Nav bar renderer for css menus
 *
 */
public class MenuRenderer extends NavBarRendererBase {

    @Override
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        StringBuilder s = new StringBuilder();
        int i = 0;
        for (Iterator iter = getPageLinks().iterator(); iter.hasNext();) {
            // The element is consumed only to advance the iterator; just its position matters.
            iter.next();
            // Post-increment compares the old value, so only the first link (i was 0) produces the
            // "Create" button with access key c and menuId createMenu. Every later link produces
            // the same "View" button, so three links give Create, View, View.
            if (i++ == 0) {
                s.append("<a href=\"\" class=\"menuButton\"");
                s.append(" onDblClick=\"buttonClick(event);return false;\"");
                s.append(" onclick=\"buttonClick(event);return false;\"");
                s.append(" onmouseover=\"buttonMouseover(event);\"");
                s.append(" accesskey=\"c\" tabindex=\"1\"");
                s.append(" menuId=\"createMenu\"><span style=\"text-decoration:underline\">C</span>reate</a>");
            } else {
                s.append("<a href=\"\" class=\"menuButton\"");
                s.append(" onDblClick=\"buttonClick(event);return false;\"");
                s.append(" onclick=\"buttonClick(event);return false;\"");
                s.append(" onmouseover=\"buttonMouseover(event);\"");
                s.append(" accesskey=\"v\" tabindex=\"2\"");
                s.append(" menuId=\"viewMenu\"><span style=\"text-decoration:underline\">V</span>iew</a>");
            }
        }
        return s.toString();
    }

}
