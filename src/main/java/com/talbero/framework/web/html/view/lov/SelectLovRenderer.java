/*
 * Renders an LOV as an HTML select box in editable mode. In view-only mode it renders a hidden
 * input plus the escaped label, and in hidden mode only the hidden input. For a FieldUsage, render
 * dispatches on the display mode; the editable path fills in the name, height and initial value
 * from the field usage and then calls the shared renderWidget. Any other model goes straight to
 * renderWidget, which uses whatever the setters stored.
 */
package com.talbero.framework.web.html.view.lov;

import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovUtils;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.view.RenderUtils;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.util.ResponseUtils;

/**
 * Renders a lov as an HTML select box.
 *
 */
public class SelectLovRenderer extends LovWidgetBase {

    /**
     * Single-value: the inherited validateAndConvert does not split the submitted value on commas.
     */
    public SelectLovRenderer() {
        super(false);
    }

    /**
     * Render a lov select box.
     */
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        if (inModel instanceof FieldUsage) {
            FieldUsage fieldUsage = (FieldUsage) inModel;
            DisplayMode displayMode = fieldUsage.getDisplayMode();
            if (displayMode == DisplayMode.EDITABLE) {
                return renderWidget(inRequestContext, fieldUsage);
            }
            else if (displayMode == DisplayMode.VIEW_ONLY) {
                // The hidden input keeps the value for submission. The label, or the value when
                // there is no LOV, is shown escaped, and only when it is not empty.
                Lov listOfValues = getLov(inRequestContext);
                String value = LovUtils.getValue(fieldUsage);
                String label = listOfValues != null ? listOfValues.findLabel(inRequestContext, value) : value;

                final String hidden = RenderUtils.renderFieldHidden(fieldUsage, value);

                if (StringUtils.isNotEmpty(label)) {
                    return hidden + ResponseUtils.filter(label);
                }
                return hidden;

            } else if (displayMode == DisplayMode.HIDDEN) {

                String value = LovUtils.getValue(fieldUsage);
                return RenderUtils.renderFieldHidden(fieldUsage, value);
            }

            LOGGER.error("Unknown display mode for field " + fieldUsage.getFieldId() + " in mode " + displayMode);
            return null;
        }

        // For a model that is not a FieldUsage, the select uses only the name, height and initial
        // value already set through the setters.
        return renderWidget(inRequestContext);
    }

    private String renderWidget(WebRequestContext inRequestContext, FieldUsage inFieldUsage) {

        // fill in the HTML name

        if (StringUtils.isEmpty(_htmlName)) {
            // A name set earlier through setHtmlName takes precedence over the field's GUI name.
            setHtmlName(inFieldUsage.getGuiName());
        }

        // A height below 1 means unset; the field's height is then used, and a field height of 0
        // falls back to HEIGHT_DEFAULT, giving 8 rows.
        if (_height < 1) {
            int height = inFieldUsage.getHeight();
            if (height < 1) {
                height = HEIGHT_DEFAULT;
            }
            setHeight(height);
        }

        // Unlike the name and height, the initial value is always replaced from the field usage.
        setInitialValue(LovUtils.getValue(inFieldUsage));

        return renderWidget(inRequestContext);
    }

    private String renderWidget(WebRequestContext inRequestContext) {

        Lov listOfValues = getLov(inRequestContext);

        // LovUtils builds the options from the LOV and _extraEntry; the LOV passed in may be null.
        Collection<LovValue> lvbs = LovUtils.fetchLovAsCollection(listOfValues, _extraEntry, inRequestContext);

        String htmlName = _htmlName;

        final StringBuilder out = new StringBuilder();

        out.append("<select\n")
                .append("name=\"").append(htmlName).append("\"")
                .append(" id=\"").append(htmlName).append("\"")
                .append(" class=\"inlineLov\"")
                .append(" size=\"").append(getHeight()).append("\"")
                .append(" style=\"width:100%\">");

        String initialValue = getInitialValue();

        // drop an initial value that doesn't match any of the LOV values, so it
        // isn't passed up to the server unless it was selected.
        if (listOfValues == null || StringUtils.isEmpty(listOfValues.findLabel(inRequestContext, initialValue))) {
            initialValue = null;
        }

        boolean firstPass = true;

        for (LovValue lvb : lvbs) {

            // The option whose value equals the initial value is selected. With no valid initial
            // value, only the first option is selected, so "X" missing from the LOV selects the
            // first entry.
            boolean isSelected = StringUtils.equals(initialValue, lvb.getValue()) ||
                    StringUtils.isEmpty(initialValue) && firstPass;

            // Labels and values are HTML-escaped, while the name and id attributes are written as
            // given.
            final String label = ResponseUtils.filter(lvb.getLabel(inRequestContext));
            final String value = ResponseUtils.filter(lvb.getValue());

            out.append("\n<option value=\"").append(value).append("\"");

            if (isSelected) {
                out.append(" selected=\"selected\"");
            }
            out.append(">");
            out.append(label);
            out.append("</option>");
            firstPass = false;
        }
        out.append("\n</select>");

        return out.toString();
    }

    private int getHeight() {
        return _height;
    }

    public void setHeight(int inHeight) {
        _height = inHeight;
    }

    public void setHtmlName(String inHtmlName) {
        _htmlName = inHtmlName;
    }

    public String getInitialValue() {
        return _initialValue;
    }

    public void setInitialValue(String inInitialValue) {
        _initialValue = inInitialValue;
    }

    /**
     * -1 marks the height as unset until the editable path or setHeight fills it in.
     */
    private int _height = -1;

    private String _htmlName;

    private String _initialValue;

    /**
     * Number of visible rows used when the field usage gives no height of at least 1.
     */
    private static final int HEIGHT_DEFAULT = 8;

    private static final Logger LOGGER = Logger.getLogger(SelectLovRenderer.class);
}
