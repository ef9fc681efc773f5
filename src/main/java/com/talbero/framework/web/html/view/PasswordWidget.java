/*
 * Renders a field as an HTML password input, but only when its FieldUsage is in editable mode. Any
 * other model or mode yields null, and a non-editable mode is logged as an error. It also holds a
 * metafield dictionary through the MetafieldDictionaryAware getter and setter.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldDictionaryAware;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;

import org.apache.log4j.Logger;

public class PasswordWidget extends WidgetBase implements MetafieldDictionaryAware {

    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        // A model that is not a FieldUsage returns null without logging.
        if (inModel instanceof FieldUsage) {

            FieldUsage fieldUsage = (FieldUsage) inModel;
            if (fieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {
                StringBuffer sb = new StringBuffer();
                String guiName = fieldUsage.getGuiName();
                appendPasswordTextField(sb, guiName, fieldUsage);
                return sb.toString();
            } else {
                LOGGER.error("Do not include password in form if not for edit. Unknown display mode for field "
                        + fieldUsage.getFieldId() + " in mode " + fieldUsage.getDisplayMode());
            }
        }
        return null;
    }

    /**
     * No value attribute is written, so the field always starts empty. The input's name is the GUI
     * name, so the browser posts it under that parameter, and its size is the usage width.
     */
    protected void appendPasswordTextField(StringBuffer inSb, String inGuiName, FieldUsage inFieldUsage) {

        inSb.append("<input type=\"password\" ");
        inSb.append(" class=\"").append("txtInput").append("\" ");
        inSb.append(" name=\"").append(inGuiName).append("\" ");
        inSb.append(" size=\"").append(inFieldUsage.getWidth()).append("\" ");
        inSb.append("/>");
    }

    public IMetafieldDictionary getMetafieldDictionary() {
        return _metafieldDictionary;
    }

    public void setMetafieldDictionary(IMetafieldDictionary inMetafieldDictionary) {
        _metafieldDictionary = inMetafieldDictionary;
    }
    private IMetafieldDictionary _metafieldDictionary;

    private static final Logger LOGGER = Logger.getLogger(PasswordWidget.class);

}
