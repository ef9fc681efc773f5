package com.talbero.framework.web.taglibs.layout;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;

/**
 * Writes the opening and closing table tags of a form table, and counts rows and the widest row
 * for nested tags.
 */
public class FormTableTag extends BodyTagSupport implements Table {


    private int _rowCount;
    private int _maxCellsInRow;

    //
    // Tag interface
    //

    /**
     * Starts the tag. Draws the table headers (the <code>&lt;table&gt;</code> tag and friends).
     *
     * @return Tag.EVAL_BODY_INCLUDE
     */
    public int doStartTag() throws JspException {
        JspWriter out = pageContext.getOut();
        try {
            out.println("<table border=\"0\" cellspacing=\"1\" cellpadding=\"3\" class=\"formTable\">");
        }
        catch (IOException io) {
            LOGGER.error("Can't create table open tag", io);
        }
        // The body goes straight into the page between the open and close tags.
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Ends the tag.  Draws the table footers (</table>).
     *
     * @return Tag. EVAL_PAGE
     */
    public int doEndTag() throws JspException {

        JspWriter out = pageContext.getOut();
        try {
            out.println("</table>");
        }
        catch (IOException io) {
            LOGGER.error("Can't create table close tag", io);
        }
        // The next use of this pooled instance counts its own rows and cells.
        _rowCount = 0;
        _maxCellsInRow = 0;

        return EVAL_PAGE;
    }


	//
	// Table interface

	 public void addRow() {
		 _rowCount++;
	 }

	public int getMaxCellsInRow() {
		return _maxCellsInRow;
	}


	public int getRowCount() {
		return _rowCount;
	}

	 /**
	  * Keeps only the largest value, so the count never shrinks, e.g. calls with 3, 5 and 2 leave
	  * 5.
	  */
	 public void setMaxCellsInRow(int inCount) {
		 if (inCount > _maxCellsInRow) {
			 _maxCellsInRow = inCount;
		 }
	 }

	private static final Logger LOGGER = Logger.getLogger(FormTableTag.class);
}
