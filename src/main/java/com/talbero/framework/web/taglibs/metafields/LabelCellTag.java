/*
 * Prints the label of a field as a table cell. The end tag builds a FieldUsageModel carrying only
 * the field id, required flag and stashed error, and gives a FieldLabelRenderer an error icon and
 * a help icon for the same field. RenderController then produces the markup for the current
 * request. It differs from LabelTag only in setting the renderer's include-td flag.
 */
package com.talbero.framework.web.taglibs.metafields;

import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.FieldUsageModel;
import com.talbero.framework.web.html.view.FieldErrorIconRenderer;
import com.talbero.framework.web.html.view.FieldHelpIconRenderer;
import com.talbero.framework.web.html.view.FieldLabelRenderer;
import com.talbero.framework.web.taglibs.layout.TableCell;
import com.talbero.framework.web.util.MessageStasher;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Renders the form label associated with the field on a form.
 *
 */
@SuppressWarnings("serial")
public class LabelCellTag extends MetafieldTagSupport implements TableCell {

    @Override
    public int doEndTag() throws JspException {
        // Use the tag buffer to prepare the output
        final JspWriter out = pageContext.getOut();

        try {
            // local errors only
            FieldUsageModel fm = new FieldUsageModel(getFieldId(), getMetafieldDictionary());
            fm.setRequired(isRequired());

            // localized error messages
            fm.setLocalizedError(MessageStasher.getLocalizedErrorMessage(pageContext.getRequest(), getFieldId()));

            String errMessage = MessageStasher.getLocalizedErrorMessage(pageContext.getRequest(), getFieldId());
            FieldLabelRenderer flr = new FieldLabelRenderer(fm);
            // The error icon receives the same message text that was set on the model.
            flr.setErrorIconRenderer(new FieldErrorIconRenderer(fm.getFieldId(), errMessage));
            flr.setHelpIconRenderer(new FieldHelpIconRenderer(fm.getFieldId()));
            flr.setIncludeTdTag(true);

            // The cast requires the page's request to be an HttpServletRequest; any other request
            // type fails with ClassCastException here.
            out.print(RenderController.render(flr, (HttpServletRequest) pageContext.getRequest(), fm));
        } catch (IOException e) {
            throw new JspException(e);
        }

        releaseInternal();
        return EVAL_PAGE;
    }

    /**
     * This property is not used.
     *
     * @return (ignored) displaySize
     */
    @Deprecated
    public int getDisplaySize() {
        // Fixed; setDisplaySize below discards its argument.
        return 2;
    }

    public void setDisplaySize(int inDisplaySize) {
    }

}
