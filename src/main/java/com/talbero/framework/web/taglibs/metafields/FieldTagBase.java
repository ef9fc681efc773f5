package com.talbero.framework.web.taglibs.metafields;

import javax.servlet.jsp.JspTagException;

/**
 * This is the base class for form field tags (XL).
 * It holds the common properties of the various types of these tags.
 * <p/>
 * - table cell XL   : see FieldCellTag
 * - row XL          : see FieldRowTag
 * - combined row XL : see CombinedFieldRowTag
 */
@SuppressWarnings("serial")
public class FieldTagBase extends MetafieldWidgetTagSupport {

    @SuppressWarnings({"WeakerAccess"})
    public String getOnChange() {
        return _onChange;
    }

    @SuppressWarnings({"WeakerAccess"})
    public void setOnChange(String inOnChange) {
        _onChange = inOnChange;
    }

    /**
     * Allows overriding of Cell's DOM Id for reference in JavaScript.
     *
     * @return if not null, then override control DOM Element ID
     */
    @SuppressWarnings("UnusedDeclaration")
    public String getControlId() {
        return _controlId;
    }

    /**
     * Allows setting of Cell's DOM Id for reference in JavaScript.
     *
     * @param inControlId Alternate control HTML DOM Element Id
     */
    public void setControlId(String inControlId) {
        _controlId = inControlId;
    }

    // ------------------------------------------
    // Overrides
    // ------------------------------------------
    @Override
    public int doStartTag() throws JspTagException {
        // Intentional -- tag does all work in 'endTag'
        return SKIP_BODY;

    }


    // ------------------------------------------
    // Private Members
    // ------------------------------------------

    @Override
    protected void releaseInternal() {
        // Clears view-only and the change handler so a reused instance starts without them. super
        // then clears the field id and suffix.
        _viewOnly = false;
        _onChange = null;
        super.releaseInternal();
    }

    /**
     * Null means no change handler is placed on the model.
     */
    private String _onChange = null;
    private String _controlId;
}
