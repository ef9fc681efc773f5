/*
 * Prints the field widget for one field. The end tag fills a FieldUsageModel with the suffixed GUI
 * id, form bean value, resolved widget type and sub-type, required flag, display mode, stashed
 * error and form model. It then writes the renderer's writeField output.
 */
package com.talbero.framework.web.taglibs.metafields;

import com.talbero.framework.web.html.model.FieldUsageModel;
import com.talbero.framework.web.html.view.FieldUsageRenderer;
import com.talbero.framework.web.util.MessageStasher;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

@SuppressWarnings("serial")
public class ValueTag extends MetafieldWidgetTagSupport {
    @Override
    public int doEndTag() throws JspException {
        try {
            FieldUsageRenderer mfr = createMetafieldRenderer();
            // Value and GUI id both use fieldId plus suffix, while the error lookup uses the bare
            // field id.
            Object value = lookupValue(getFieldId() + getSuffix());
            FieldUsageModel fieldModel = new FieldUsageModel(getFieldId(), getMetafieldDictionary());
            fieldModel.setGuiId(getFieldId() + getSuffix());
            fieldModel.setLovExtraEntry(getExtraEntry());
            fieldModel.setValue(value);
            fieldModel.setWidgetType(getWidgetTypeResolved());
            fieldModel.setWidgetSubType(getWidgetSubTypeResolved());
            fieldModel.setRequired(isRequired());
            fieldModel.setDisplayMode(getDisplayMode());
            //localized ERROR message
            fieldModel.setLocalizedError(MessageStasher.getLocalizedErrorMessage(pageContext.getRequest(), getFieldId()));
            // optional
            fieldModel.setFormModel(getFormModel());

            JspWriter out = pageContext.getOut();
            out.print(mfr.writeField(fieldModel));
        } catch (IOException ioe) {
            // Output failures are printed and swallowed, so the page keeps rendering and state is
            // still released.
            ioe.printStackTrace();
        }

        releaseInternal();
        return EVAL_PAGE;
    }
}
