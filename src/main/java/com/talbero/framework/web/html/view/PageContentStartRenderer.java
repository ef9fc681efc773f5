package com.talbero.framework.web.html.view;

import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.view.navbar.TabsCapNavBarRenderer;
import com.talbero.framework.web.sitemap.NavBar;
import com.talbero.framework.web.sitemap.Page;

import org.apache.commons.lang.StringUtils;

/**
 * Helper class to generate the html to start a column of content on a Page.
 *
 */
public class PageContentStartRenderer extends RenderBase {

    public PageContentStartRenderer(Page inPage, String inSubmitTo, String inFormOnSubmitScript) {
        _page = inPage;
        _submitTo = inSubmitTo;
        _formOnSubmitScript = inFormOnSubmitScript;
    }

    /**
     * Opens the structure that PageContentEndRenderer closes: an optional form, the
     * contentPanelTable, and one content cell holding contentTable. Inside that come the
     * three-cell header row and the body row, which is left open at the contentBody cell.
     */
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {

        StringBuffer sb = new StringBuffer(200);
        // The form is opened only for a non-empty submit path. The end renderer writes the
        // matching form end tag under the same condition.
        if (StringUtils.isNotEmpty(_submitTo)) {
            FormStartRenderer fsr = new FormStartRenderer(_submitTo, _formOnSubmitScript);
            RenderController.render(sb, inRequestContext, fsr, inModel);
        }

        sb.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" class=\"contentPanelTable\">\n");
        sb.append("<tr style=\"height:100%\">\n");  // use only one cell inside this row

        sb.append("<td class=\"contentArea\">");   // the main cell -- will hold a table to produce corners
        sb.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"contentTable\" style=\"height:100%\">\n");

        // styles are used to "crop" the left and right sides of the blend graphics, pushing them towards
        // the middle so the drop shadow  and corners overlap, giving a nice symmetric surround for the content
        sb.append("<tr class=\"contentHeaderRow\">\n");
        sb.append("<td class=\"contentHeaderRow_leftCorner\">");
        sb.append("<img src=\"../../common/images/s.gif\" width=\"2\" height=\"2\">");
        sb.append("</td>\n");
        sb.append("<td style=\"width:100%\">\n");// the 100% width causes the tab cell to be large enough to
        // hold the highlight (and there is no other content) and causes the tabs to
        // push toward the right
        // now add some nav bar items

        NavBar nb = null;
        // Content tabs come only from the nav bar in the CONTENT_TABS slot. With no page or no
        // such nav bar, the header cell stays empty.
        String slot = "CONTENT_TABS";
        if (_page != null) {
            nb = _page.findNavBar(slot, true);
        }
        if (nb != null) {
            NavBarRendererBase nbr = new TabsCapNavBarRenderer();
            // The current page is passed so the renderer can pick the tab whose page tree contains
            // it.
            nbr.setCurrentPage(_page);
            nbr.setPageLinks(nb.getPageLinks());
            RenderController.render(sb, inRequestContext, nbr, null);
        }

        sb.append("</td>\n");

        sb.append("<td class=\"contentHeaderRow_rightCorner\">");
        sb.append("<img src=\"../../common/images/s.gif\" width=\"2\" height=\"2\">");
        sb.append("</td>\n");
        sb.append("</tr>\n");

        sb.append("<tr class=\"contentBodyRow\" style=\"height:100%\">\n");

        sb.append("<td class=\"contentBody_left\">");
        sb.append("<img src=\"../../common/images/s.gif\" width=\"2\" height=\"2\">");
        sb.append("</td>\n");

        sb.append("<td class=\"contentBody\">\n"); // finally the main content area
        sb.append("<!-- begin content -->  \n");

        // now the header

        if (_page != null) {
            // The header with the translated page name and description is added only when there is
            // a page.
            sb.append("<div class=\"pageDescArea\">\n");

            // add the page name
            String nameRk = _page.getNameResourceKey();
            PropertyKey rk = PropertyKeyFactory.valueOf(nameRk);
            MessageTranslator mt = inRequestContext.getMessageTranslator();
            String name = mt.getMessage(rk);
            sb.append("<h1>").append(name).append("</h1>\n");

            // add the page description
            String descRk = _page.getDescResourceKey();
            PropertyKey drk = PropertyKeyFactory.valueOf(descRk);
            String desc = mt.getMessage(drk);
            sb.append(desc); // even though there is markup, assume doc generated it properly
            sb.append("</div>\n");
        }
        return sb.toString();
    }

    private final Page _page;
    private final String _submitTo;
    private final String _formOnSubmitScript;
}
