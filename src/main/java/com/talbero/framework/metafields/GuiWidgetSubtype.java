package com.talbero.framework.metafields;

import com.talbero.framework.util.NamedValue;

/**
 * Refines a widget type: the length of a date/time format, the form of a LOV widget, a verified password.
 */
public final class GuiWidgetSubtype extends NamedValue {

    public static final GuiWidgetSubtype SHORT = new GuiWidgetSubtype("SHORT");
    public static final GuiWidgetSubtype MEDIUM = new GuiWidgetSubtype("MEDIUM");
    public static final GuiWidgetSubtype LONG = new GuiWidgetSubtype("LONG");
    public static final GuiWidgetSubtype LOV_SINGLE_SELECT = new GuiWidgetSubtype("LOV_SINGLE_SELECT");
    public static final GuiWidgetSubtype LOV_SEARCH_POPUP = new GuiWidgetSubtype("LOV_SEARCH_POPUP");
    public static final GuiWidgetSubtype LOV_MULTI_ASSIGNMENT = new GuiWidgetSubtype("LOV_MULTI_ASSIGNMENT");
    public static final GuiWidgetSubtype LOV_MULTI_ASSIGNMENT_SORTED = new GuiWidgetSubtype("LOV_MULTI_ASSIGNMENT_SORTED");
    public static final GuiWidgetSubtype LOV_LOOKUP_MULTI_ASSIGNMENT = new GuiWidgetSubtype("LOV_LOOKUP_MULTI_ASSIGNMENT");
    public static final GuiWidgetSubtype LOV_LOOKUP_MULTI_ASSIGNMENT_SORTED = new GuiWidgetSubtype("LOV_LOOKUP_MULTI_ASSIGNMENT_SORTED");
    public static final GuiWidgetSubtype VERIFIED = new GuiWidgetSubtype("VERIFIED");

    private GuiWidgetSubtype(String inName) {
        super(inName);
    }

    /**
     * @return the value of that name, or null when there is none
     */
    public static GuiWidgetSubtype valueOf(String inName) {
        return forName(GuiWidgetSubtype.class, inName);
    }
}
