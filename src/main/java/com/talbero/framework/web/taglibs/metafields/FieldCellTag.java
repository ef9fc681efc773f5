/*
 * Renders one field as a table cell. At the end tag it builds a FieldUsageModel from the tag
 * attributes, the form bean's current value and any stashed error. It then lets an optional
 * "formFieldUsageDecorator" bean adjust that model and prints the renderer's cell markup.
 * Attribute state is cleared through releaseInternal before returning, because the container may
 * reuse the tag instance.
 */
package com.talbero.framework.web.taglibs.metafields;

import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.html.model.FieldUsageModel;
import com.talbero.framework.web.html.util.IFormFieldUsageDecorator;
import com.talbero.framework.web.html.view.FieldUsageRenderer;
import com.talbero.framework.web.taglibs.layout.TableCell;
import com.talbero.framework.web.util.MessageStasher;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

@SuppressWarnings("serial")
public class FieldCellTag extends FieldTagBase implements TableCell {

    // --------------------------
    // Constructor
    // --------------------------
    public FieldCellTag() {
        _viewOnly = false;
    }

    /**
     * Returns the displaySize for this cell.  Always 2.
     *
     * @return The displaySize value.
     */
    @Deprecated
    public int getDisplaySize() {
        // Fixed value; the matching setter ignores its argument.
        return 2;
    }

    public void setDisplaySize(int inDisplaySize) {
    }

    @Override
    public int doEndTag() {
        try {
            // The value is read under the suffixed id, e.g. field "amount" with suffix "_2" reads
            // value(amount_2), while the error message below is looked up under the plain id.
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

            // Optional Form Field Usage Decorator Support.
            WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(pageContext.getRequest());

            // The decorator runs only when the bean factory defines a bean of this name. It runs
            // after every setter, so any change it makes to the model is what the renderer sees.
            if (wrc.getListableBeanFactory().containsBean("formFieldUsageDecorator")) {
                IFormFieldUsageDecorator decorator = (IFormFieldUsageDecorator) wrc.getBean("formFieldUsageDecorator");
                decorator.decorate(fieldModel);
            }

            // Use the tag buffer to prepare the output
            JspWriter out = pageContext.getOut();
            FieldUsageRenderer mfr = createMetafieldRenderer();
            out.print(mfr.renderCellField(fieldModel));
        } catch (IOException ioe) {
            // An output failure is printed and swallowed, so the page continues without this cell.
            ioe.printStackTrace();
        }

        releaseInternal();
        return EVAL_PAGE;
    }

    @Override
    protected void releaseInternal() {
        _viewOnly = false;
        super.releaseInternal();
    }

}
