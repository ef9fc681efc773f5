package com.talbero.framework.web.taglibs.metafields;

import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.web.html.model.FieldUsageModel;
import com.talbero.framework.web.html.view.FieldUsageRenderer;
import com.talbero.framework.web.util.MessageStasher;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

/**
 * CombinedFieldTag forces framework to render next to each other two different fields
 * and treats them as one field.
 * <p/>
 * Extends FieldRowTag to get support of common field properties such as "controlId"
 *
 */
@SuppressWarnings("serial")
public class CombinedFieldRowTag extends FieldRowTag {

    /**
     * Gets field ID which is combined with with main field
     *
     * @return String
     */
    public String getCombinedFieldId() {
        return _combinedFieldId;
    }

    /**
     * Sets combined field ID to be used to display combination fields
     *
     * @param inCombinedFieldId id of the combined field
     */
    public void setCombinedFieldId(String inCombinedFieldId) {
        _combinedFieldId = inCombinedFieldId;
    }

    // ------------------------------------------
    // Overrides
    // ------------------------------------------

    @Override
    public int doStartTag() throws JspTagException {
        // Intentional -- tag does all work in 'endTag'
        return SKIP_BODY;
    }

    /**
     * Renders both fields in one pass at the end tag. The two models share the suffix, the
     * required flag and the display mode.
     */
    @Override
    public int doEndTag() {

        try {
            FieldUsageRenderer mfr = createMetafieldRenderer();

            // Values are read by the bare field ids. The suffix is added only to the GUI ids
            // below.
            Object value = lookupValue(getFieldId());
            Object combinedValue = lookupValue(_combinedFieldId);

            FieldUsageModel fieldModel = new FieldUsageModel(getFieldId(), getMetafieldDictionary());

            fieldModel.setGuiId(getFieldId() + getSuffix());
            fieldModel.setValue(value);
            fieldModel.setRequired(isRequired());

            FieldUsageModel combinedFieldModel = new FieldUsageModel(_combinedFieldId, getMetafieldDictionary());

            combinedFieldModel.setGuiId(_combinedFieldId + getSuffix());
            combinedFieldModel.setValue(combinedValue);
            // isRequired is evaluated for the main field id, so both models get the same required
            // state.
            combinedFieldModel.setRequired(isRequired());

            JspWriter out = pageContext.getOut();

            // Only the view-only flag is consulted here, not the hidden flag, so the pair is
            // always either editable or view-only.
            if (!isViewOnly()) {
                fieldModel.setDisplayMode(DisplayMode.EDITABLE);
                combinedFieldModel.setDisplayMode(DisplayMode.EDITABLE);
            } else {
                fieldModel.setDisplayMode(DisplayMode.VIEW_ONLY);
                combinedFieldModel.setDisplayMode(DisplayMode.VIEW_ONLY);
            }
            // Only the editable branch fetches the stashed error, and only for the main field id.
            if (!isViewOnly()) {
                String errMessage = MessageStasher.getLocalizedErrorMessage(pageContext.getRequest(), getFieldId());
                out.print(mfr.writeRowCombinedFieldInput(fieldModel, combinedFieldModel, errMessage));
            } else {
                out.print(mfr.writeRowCombinedFieldOutput(fieldModel, combinedFieldModel));
            }
        } catch (IOException ioe) {
            // A write failure is printed, not rethrown, so the tag still releases its state and
            // the page goes on.
            ioe.printStackTrace();
        }

        // Clears the field id and suffix so a reused tag instance does not carry them into its
        // next use.
        releaseInternal();
        return EVAL_PAGE;
    }

    // ------------------------------------------
    // Private Members
    // ------------------------------------------
    private String _combinedFieldId;
}
