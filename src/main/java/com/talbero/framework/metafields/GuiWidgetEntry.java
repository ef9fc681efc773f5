package com.talbero.framework.metafields;

import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * How a field is shown and edited: its widget type and subtype, the key of its list of values, the number of
 * fraction digits shown and further named attributes (such as "lovAllowNewEntries").
 */
public class GuiWidgetEntry implements Serializable {

    public GuiWidgetEntry(GuiWidgetType inType, GuiWidgetSubtype inSubType, String inLovKey) {
        _type = inType;
        _subType = inSubType;
        _lovKey = inLovKey;
    }

    public GuiWidgetType getType() {
        return _type;
    }

    public GuiWidgetSubtype getSubType() {
        return _subType;
    }

    /**
     * @return the key of the field's list of values, or null when it has none
     */
    public String getLovCollectionKey() {
        return _lovKey;
    }

    public LovKey getLovKey() {
        return _lovKey == null ? null : LovKeyFactory.valueOf(_lovKey);
    }

    public int getFractionalDigitsMin() {
        return _fractionalDigitsMin;
    }

    public int getFractionalDigitsMax() {
        return _fractionalDigitsMax;
    }

    public void setFractionalDigits(int inMin, int inMax) {
        _fractionalDigitsMin = inMin;
        _fractionalDigitsMax = inMax;
    }

    public void setAttribute(String inName, String inValue) {
        _attributes.put(inName, inValue);
    }

    public String getAttribute(String inName) {
        return _attributes.get(inName);
    }

    /**
     * @return the named attribute read as a boolean ("true" in any case), or inDefault when it is absent
     */
    public boolean getAttributeAsBoolean(String inName, boolean inDefault) {
        String value = _attributes.get(inName);
        return value == null ? inDefault : Boolean.valueOf(value.trim()).booleanValue();
    }

    private final GuiWidgetType _type;
    private final GuiWidgetSubtype _subType;
    private final String _lovKey;
    private int _fractionalDigitsMin = 0;
    private int _fractionalDigitsMax = 3;
    private final Map<String, String> _attributes = new HashMap<String, String>();
}
