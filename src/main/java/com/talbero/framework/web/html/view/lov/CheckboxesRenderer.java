package com.talbero.framework.web.html.view.lov;

import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * LOV renderer that represents an option list of checkboxes. This widget can be configured to span multiple columns.
 */
public class CheckboxesRenderer extends LovWidgetBase {
    /**
     * Default constructor.
     */
    public CheckboxesRenderer() {
        super(true);

    }

    @Override
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        String submitName = getSubmitName();
        StringBuilder out = new StringBuilder();

        out.append("<!-- begin checkbox widget -->");

        int cols = 0;
        // The label values and setInitialValues must be set before rendering. _width must be
        // non-zero, or the modulo throws ArithmeticException. With _width 3, a break precedes the
        // 4th, 7th and 10th boxes.
        for (LovValue lvb : getLabelValueBeans()) {
            //have we filled out enough boxes for a % _width == 0 line so go onto a new line.
            cols++;
            if (cols > 1 && (cols - 1) % _width == 0) {
                out.append("<br />");
            }

            out.append("<input name=\"").append(submitName).append("\" " +
                    "type=\"checkbox\" value=\"").append(ResponseUtils.filter(lvb.getValue())).append("\" ");

            // A box is checked when the entry's value is a key of _initialValues.
            if (_initialValues.get(lvb.getValue()) != null) {
                out.append("checked=\"checked\"");
            }

            out.append(" />").append(ResponseUtils.filter(lvb.getLabel(inRequestContext)));
        }

        out.append("<!-- end checkbox widget -->");

        return out.toString();
    }


    /**
     * Determines the id value of this widget.
     */
    public String getHtmlName() {
        return _htmlName;
    }

    /**
     * Determines the id value of this widget.
     */
    public void setHtmlName(String inHtmlName) {
        this._htmlName = inHtmlName;
    }

    /**
     * Sets the initial values for this widget. Initial values are matched up from the collection of entries.
     */
    public void setInitialValues(Object inInitialValues) {
        Map initialValues;

        // Array elements are keyed by toString. Elements with equal strings collapse to one key,
        // and the last one is kept as the value.
        if (inInitialValues instanceof Serializable[]) {
            Serializable[] array = (Serializable[]) inInitialValues;
            initialValues = new HashMap(array.length);
            for (Serializable value : array) {
                initialValues.put(value.toString(), value);
            }
        } else {
            initialValues = new HashMap(0);
            // Anything else is read as comma-separated text and must be non-null. "a,,b" gives
            // keys "a" and "b"; empty tokens are never stored.
            StringTokenizer tokenizer = new StringTokenizer(inInitialValues.toString(), ",", false);
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (StringUtils.isNotEmpty(token)) {
                    initialValues.put(token, token);
                }
            }
        }

        _initialValues = initialValues;
    }

    /**
     * Returns the a collection of labels values to display.
     */
    public Collection<LovValue> getLabelValueBeans() {
        return _labelValueBeans;
    }

    /**
     * Sets the a collection of labels and values to display as the option list.
     */
    public void setLabelValueBeans(Collection inLabelValueBeans) {
        this._labelValueBeans = inLabelValueBeans;
    }

    /**
     * Returns the submit name value of this widget.
     */
    public String getSubmitName() {
        // An html name of "ports" submits as "value(ports)".
        return "value(" + _htmlName + ")";
    }

    /**
     * Sets the number of checkboxes after which a line break is written.
     */
    public void setWidth(int inWidth) {
        this._width = inWidth;
    }

    private Collection<LovValue> _labelValueBeans;
    private Map _initialValues;
    private String _htmlName;
    private int _width;
}
