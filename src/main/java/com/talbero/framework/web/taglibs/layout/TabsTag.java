/*
 * Collects tab names and contents from nested tags through addTabContents while the body runs,
 * then writes the whole tab layout in the end tag. The layout is a table with a header row of tab
 * links, a body with each tab's content in its own div, and a footer row of corner images. Ids
 * numbered from zero (tab0, tab0_left, tab0_right, tab0_content) tie each header cell to its
 * content div. Both lists are cleared after writing so a reused instance starts empty.
 */
package com.talbero.framework.web.taglibs.layout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TabsTag extends BodyTagSupport implements TabHolder {

    public int doStartTag() throws JspException {
        // The body is included unbuffered so nested tags can call addTabContents before doEndTag
        // reads the lists.
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        JspWriter out = pageContext.getOut();
        try {
            HttpServletRequest httpSR = (HttpServletRequest) pageContext.getRequest();

            // Every image path is prefixed with the context path, so with "/app" the spacer
            // becomes "/app/common/images/s.gif".
            out.println("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"contentTable\" style=\"height:0%\">\n" +
                "<tr class=\"contentHeaderRow\">\n" +
                "<td class=\"contentHeaderRow_leftCorner\"><img src=\"" + httpSR.getContextPath() + "/common/images/s.gif\" width=\"2\" height=\"2\"></td>\n" +
                "<td style=\"width:100%\">\n" +
                "<!-- begin tab table -->\n" +
                "<!-- If no tabs, do not paint the following table.  Always paint the parent row, however. -->\n" +
                "\n" +
                "<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"tabTable\" id=\"tabTable1\">\n" +
                "<tr>\n" +
                "<td>&nbsp;</td>\n");

            for (int i = 0; i < _names.size(); i++) {
                String name = (String) _names.get(i);
                // A spacer cell precedes every tab after the first; with the fixed leading spacer,
                // two tabs give spacer, tab0's three cells, spacer, tab1's three cells.
                if (i != 0) out.println("<td>&nbsp;</td>\n");
                // The name is inserted into the link as given, and the onclick returning false
                // stops the link from navigating.
                out.println("<td class=\"subTabCap_left\" id=\"tab" + i + "_left\"><img src=\"" + httpSR.getContextPath() + "/common/images/tabs/tab1/tabCapLeft_bottom.gif\" width=\"2\" height=\"2\"></td>\n" +
                    "<td class=\"subTabTd\" id=\"tab" + i + "\"><a href=\"#\" onclick=\"return false;\" class=\"subTabLink\">" + name + "</a></td>\n" +
                    "<td class=\"subTabCap_right\" id=\"tab" + i + "_right\"><img src=\"" + httpSR.getContextPath() + "/common/images/tabs/tab1/tabCapRight_bottom.gif\" width=\"2\" height=\"2\"></td>\n");
            }
            out.println("</tr>\n" +
                "</table>\n" +
                "<!-- end tab table -->\n" +
                "</td>\n" +
                "<td class=\"contentHeaderRow_rightCorner\"><img src=\"" + httpSR.getContextPath() + "/common/images/s.gif\" width=\"2\" height=\"2\"></td>\n" +
                "</tr>\n" +
                "<tr class=\"contentBodyRow\" style=\"height:100%\">\n" +
                "<td class=\"contentBody_left\"><img src=\"" + httpSR.getContextPath() + "/common/images/s.gif\" width=\"2\" height=\"180\"></td>\n" +
                "<td class=\"subContentBody\" style=\"padding-top:5px;\"><br>");

            for (int i = 0; i < _names.size(); i++) {
                String name = (String) _names.get(i);
                // Indexes line up because addTabContents always appends a name and its content
                // together.
                String content = (String) _contents.get(i);
                out.println("<!-- BEGIN TAB" + i + ": " + name + " -->\n" +
                    "<div id=\"tab" + i + "_content\" style=\"display:none\">\n");
                // The content is written as given, with no added line break.
                out.print(content);
                out.println("</div>\n" +
                    "<!-- END TAB" + i + " -->");
            }

            out.println("<!-- end tab content -->\n" +
                "</td>\n" +
                "<td class=\"contentBody_right\"><img src=\"" + httpSR.getContextPath() + "/common/images/s.gif\" width=\"2\" height=\"2\"></td>\n" +
                "</tr>\n" +
                "<tr class=\"contentFooterRow\">\n" +
                "<td class=\"contentFooterRow_leftCorner\"><img src=\"" + httpSR.getContextPath() + "/common/images/tabs/tab1/tabBodyCorner_bottomLeft.gif\" width=\"2\" height=\"2\"></td>\n" +
                "<td><img src=\"" + httpSR.getContextPath() + "/common/images/s.gif\" width=\"1\" height=\"2\"></td>\n" +
                "<td><img src=\"" + httpSR.getContextPath() + "/common/images/tabs/tab1/tabBodyCorner_bottomRight.gif\" width=\"2\" height=\"2\"></td>\n" +
                "</tr>\n" +
                "</table>");

        } catch (IOException ioe) {
            throw new JspException(ioe);
        }
        // Cleared only after the markup is written, since both loops read the lists.
        _names.clear();
        _contents.clear();

        return super.doEndTag();
    }

    public void addTabContents(String inName, String inContents) {
        // Call order sets tab order and numbering; duplicate names are kept as separate tabs.
        _names.add(inName);
        _contents.add(inContents);
    }

    /**
     * Parallel lists, where element i of each belongs to the same tab.
     */
    final List _names = new ArrayList(4);
    final List _contents = new ArrayList(4);


}
