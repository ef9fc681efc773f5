/*
 * Custom tag that registers a key and field id pair with the directly enclosing TableTag when it
 * ends, which the table passes to its renderer as a link substitution.
 */
package com.talbero.framework.web.taglibs.bizresponse;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

/**
 * Link substitution is used in tables to do a search and replace on the href property of a link.
 *
 */
public class LinkSubstitutionTag extends TagSupport {


    // -----------------------------------------------------
    // Implementation of Tag functions
    // -----------------------------------------------------

    public int doEndTag() throws JspException {

        Tag parent = getParent();

        // Only the immediate parent counts; anywhere else the pair is logged and discarded, and
        // page evaluation continues either way.
        if (parent instanceof TableTag) {
            TableTag tt = (TableTag) parent;
            // The table stores pairs in a map keyed by key, so repeating a key replaces the
            // earlier field id.
            tt.addLinkSubstitution(_key, _fieldId);

        } else {
            LOGGER.error("ColumnTag used outside of the Table tag not supported.");
        }
        return Tag.EVAL_PAGE;

    }


    public String getKey() {
        return _key;
    }


    public void setKey(String inKey) {
        _key = inKey;
    }


    public String getFieldId() {
        return _fieldId;
    }


    public void setFieldId(String inFieldId) {
        _fieldId = inFieldId;
    }


    private static final Logger LOGGER = Logger.getLogger(LinkSubstitutionTag.class);
    private String _fieldId;
    private String _key;
}
