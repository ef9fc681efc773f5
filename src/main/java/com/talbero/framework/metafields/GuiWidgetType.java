/*
 * Lists the kinds of widget that show and edit a field as shared constants, found by name through
 * valueOf. MetafieldDictionary reads the "widget" attribute by these names, and for DATE,
 * DATE_TIME and TIME it also uses the name as the validation data type.
 */
package com.talbero.framework.metafields;

import com.talbero.framework.util.NamedValue;

/**
 * The kind of widget that shows and edits a field.
 */
public final class GuiWidgetType extends NamedValue {

    public static final GuiWidgetType TEXT = new GuiWidgetType("TEXT");
    public static final GuiWidgetType TEXT_MEASUREMENT = new GuiWidgetType("TEXT_MEASUREMENT");
    public static final GuiWidgetType DECIMAL = new GuiWidgetType("DECIMAL");
    public static final GuiWidgetType PERCENT = new GuiWidgetType("PERCENT");
    public static final GuiWidgetType PRICE = new GuiWidgetType("PRICE");
    public static final GuiWidgetType DATE = new GuiWidgetType("DATE");
    public static final GuiWidgetType DATE_TIME = new GuiWidgetType("DATE_TIME");
    public static final GuiWidgetType TIME = new GuiWidgetType("TIME");
    public static final GuiWidgetType CHECKBOX = new GuiWidgetType("CHECKBOX");
    public static final GuiWidgetType YES_NO = new GuiWidgetType("YES_NO");
    public static final GuiWidgetType YES_NO_RADIO = new GuiWidgetType("YES_NO_RADIO");
    public static final GuiWidgetType PASSWORD = new GuiWidgetType("PASSWORD");
    public static final GuiWidgetType LOV = new GuiWidgetType("LOV");

    /**
     * The constructor is private, so the constants above are the only instances and can be
     * compared with ==, as getValidationDataType does.
     */
    private GuiWidgetType(String inName) {
        super(inName);
    }

    /**
     * @return the value of that name, or null when there is none
     */
    public static GuiWidgetType valueOf(String inName) {
        // A null result for an unknown name, such as "TEXTBOX", is turned by MetafieldDictionary
        // into an error that names the field.
        return forName(GuiWidgetType.class, inName);
    }
}
