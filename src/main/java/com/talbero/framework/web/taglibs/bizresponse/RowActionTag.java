package com.talbero.framework.web.taglibs.bizresponse;

import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.ClickElementAppearance;
import com.talbero.framework.web.taglibs.layout.ClickElementHolder;
import com.talbero.framework.web.taglibs.layout.ClickElementTagBase;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.log4j.Logger;

/**
 * Each instance of one of these tags adds an action to the rows of the enclosing table. The action
 * is shown as an iconic hyperlink if it has an image, otherwise as a plain hyperlink.
 *
 */
public class RowActionTag extends ClickElementTagBase {

    // -----------------------------------------------------
    // Implementation of Tag functions
    // -----------------------------------------------------

    public int doEndTag() throws JspException {

        // The holder found here decides which table gets the action. When none is found, an error
        // is logged and the action is dropped.
        ClickElementHolder ceh = findButtonHolder();
        if (ceh != null) {
            ClickElement ce = createClickElementModel();
            // Appearance depends only on whether the element has an image, and it replaces any
            // appearance the model already had.
            if (ce.hasImage()) {
                ce.setAppearance(ClickElementAppearance.ICONIC_HYPERLINK);
            } else {
                ce.setAppearance(ClickElementAppearance.HYPERLINK);
            }
            ceh.addClickElement(ce);

        } else {
            LOGGER.error("RowActionTag use outside of the Table tag not supported.");
        }
        return Tag.EVAL_PAGE;

    }


    private static final Logger LOGGER = Logger.getLogger(RowActionTag.class);
}
