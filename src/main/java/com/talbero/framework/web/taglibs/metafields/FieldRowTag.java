/*
 * Renders one field as a form row. The end tag resolves the widget type, sub-type, display mode
 * and required flag through the inherited helpers, then fills a FieldUsageModel with them plus the
 * form bean value, stashed error and form model. It prints the renderer's row markup. Unlike the
 * cell tag, no decorator is applied, and write failures are rethrown as JspException.
 */
package com.talbero.framework.web.taglibs.metafields;

import com.talbero.framework.util.FuzzyBoolean;
import com.talbero.framework.web.html.model.FieldUsageModel;
import com.talbero.framework.web.html.view.FieldUsageRenderer;
import com.talbero.framework.web.util.MessageStasher;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * form tag for row field (row for XL)
 */
@SuppressWarnings("serial")
public class FieldRowTag extends FieldTagBase {

    @Deprecated
    public int getDisplaySize() {
        return 2;
    }

    public void setDisplaySize(int inDisplaySize) {
    }

    /**
     * Tri-state: an explicit rawData attribute wins; when it was never set the result follows the
     * hidden flag, so a hidden field with no rawData attribute reports true.
     */
    public boolean isRawData() {
        if (_rawData == FuzzyBoolean.FALSE) {
            return false;
        } else if (_rawData == FuzzyBoolean.TRUE) {
            return true;
        }

        return getHidden();
    }

    public void setRawData(boolean inRawData) {
        _rawData = inRawData ? FuzzyBoolean.TRUE : FuzzyBoolean.FALSE;
    }

    // ------------------------------------------
    // Overrides
    // ------------------------------------------

    @Override
    public int doEndTag() throws JspException {
        try {
            // Read under fieldId plus suffix, the same string used as the GUI id below.
            Object value = lookupValue(getFieldId() + getSuffix());

            FieldUsageModel fieldModel = new FieldUsageModel(getFieldId(), getMetafieldDictionary());

            fieldModel.setControlId(getControlId());
            fieldModel.setGuiId(getFieldId() + getSuffix());
            fieldModel.setLovExtraEntry(getExtraEntry());
            fieldModel.setOnChange(getOnChange());
            fieldModel.setValue(value);
            fieldModel.setWidgetType(getWidgetTypeResolved());
            fieldModel.setWidgetSubType(getWidgetSubTypeResolved());
            fieldModel.setRequired(isRequired());
            fieldModel.setDisplayMode(getDisplayMode());
            // localized error
            fieldModel.setLocalizedError(MessageStasher.getLocalizedErrorMessage(pageContext.getRequest(), getFieldId()));
            // optional
            fieldModel.setFormModel(getFormModel());

            JspWriter out = pageContext.getOut();
            FieldUsageRenderer mfr = createMetafieldRenderer();
            out.print(mfr.renderRowField(fieldModel));
        } catch (IOException ioe) {
            throw new JspException(ioe);
        }

        releaseInternal();
        return EVAL_PAGE;
    }

    // ------------------------------------------
    // Private Members
    // ------------------------------------------

    @Override
    protected void releaseInternal() {
        _viewOnly = false;
        super.releaseInternal();
    }

    /**
     * UNSPECIFIED until setRawData is called, which lets isRawData fall back to the hidden flag.
     */
    private FuzzyBoolean _rawData = FuzzyBoolean.UNSPECIFIED;
}
