/*
 * Prints the label of a field outside a table cell. A FieldUsageModel with the field id, required
 * flag and stashed localized error is handed to a FieldLabelRenderer that also carries an error
 * icon and a help icon. RenderController turns that into markup for the current request, and write
 * failures are rethrown as JspException.
 */
package com.talbero.framework.web.taglibs.metafields;

import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.FieldUsageModel;
import com.talbero.framework.web.html.view.FieldErrorIconRenderer;
import com.talbero.framework.web.html.view.FieldHelpIconRenderer;
import com.talbero.framework.web.html.view.FieldLabelRenderer;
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
public class LabelTag extends MetafieldTagSupport {
    @Override
    public int doEndTag() throws JspException {
        // Use the tag buffer to prepare the output
        final JspWriter out = pageContext.getOut();

        try {
            // local errors only
            FieldUsageModel fm = new FieldUsageModel(getFieldId(), getMetafieldDictionary());
            // Without an explicit required attribute this asks the metafield dictionary whether
            // the field's validation is required.
            fm.setRequired(isRequired());

            // localized error messages
            fm.setLocalizedError(MessageStasher.getLocalizedErrorMessage(pageContext.getRequest(), getFieldId()));

            String errMessage = MessageStasher.getLocalizedErrorMessage(pageContext.getRequest(), getFieldId());
            fm.setLocalizedError(errMessage);

            FieldLabelRenderer flr = new FieldLabelRenderer(fm);
            flr.setErrorIconRenderer(new FieldErrorIconRenderer(fm.getFieldId(), errMessage));
            flr.setHelpIconRenderer(new FieldHelpIconRenderer(fm.getFieldId()));

            // The request must be an HttpServletRequest for this cast to succeed.
            out.print(RenderController.render(flr, (HttpServletRequest) pageContext.getRequest(), fm));
        } catch (IOException e) {
            throw new JspException(e);
        }

        releaseInternal();
        return EVAL_PAGE;
    }


}
