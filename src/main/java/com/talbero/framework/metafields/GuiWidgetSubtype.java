package com.talbero.framework.metafields;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Refines a widget type: the length of a date/time format, the form of a LOV widget, a verified password.
 */
public final class GuiWidgetSubtype implements Serializable {

    private static final Map<String, GuiWidgetSubtype> VALUES = new LinkedHashMap<String, GuiWidgetSubtype>();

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
        _name = inName;
        VALUES.put(inName, this);
    }

    /**
     * @return the value of that name, or null when there is none
     */
    public static GuiWidgetSubtype valueOf(String inName) {
        return inName == null ? null : VALUES.get(inName);
    }

    public String getName() {
        return _name;
    }

    public String toString() {
        return _name;
    }

    private Object readResolve() {
        return VALUES.get(_name);
    }

    private final String _name;
}
