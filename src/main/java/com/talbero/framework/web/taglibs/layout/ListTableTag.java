/*
 * Writes the opening table markup in the start tag, lets the body write its rows straight into the
 * page, and closes the table in the end tag. While the body runs, nested tags can report rows and
 * row widths through the Table methods, and the counts are reset at each start.
 */
package com.talbero.framework.web.taglibs.layout;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;

public class ListTableTag extends BodyTagSupport implements Table {
    private int _rowCount;
    private int _maxCellsInRow;

    public int doStartTag() throws JspException {
        // Reset here because a handler instance may be reused, so each table starts counting from
        // zero.
        _rowCount = 0;
        _maxCellsInRow = 0;
        JspWriter out = pageContext.getOut();
        try {
            out.println("<table border=\"0\" cellspacing=\"1\" cellpadding=\"3\" class=\"listTable\">");
        } catch (IOException io) {
            LOGGER.error("Can't create table open tag", io);
        }
        // The body is included unbuffered, so rows written by nested tags land between the open
        // and close tags.
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        JspWriter out = pageContext.getOut();
        try {
            out.println("</table>");
        } catch (IOException io) {
            LOGGER.error("Can't create table close tag", io);
        }
        return EVAL_PAGE;
    }

    public void addRow() {
        _rowCount += 1;
    }

    public int getRowCount() {
        return _rowCount;
    }

    public void setMaxCellsInRow(int inCount) {
        // Keeps only the largest value reported: calls with 3, 5 and 2 leave 5.
        if (inCount > _maxCellsInRow) {
            _maxCellsInRow = inCount;
        }
    }

    public int getMaxCellsInRow() {
        return _maxCellsInRow;
    }

    private static final Logger LOGGER = Logger.getLogger(ListTableTag.class);
}
