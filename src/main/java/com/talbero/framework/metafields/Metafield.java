package com.talbero.framework.metafields;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import java.io.Serializable;

/**
 * The metadata of one field: its stored type, widget, whether it is required, its label, help and description
 * keys, the field it is an alias of and its measurement units.
 */
public class Metafield implements Serializable {

    public Metafield(MetafieldId inId, DbType inDbType) {
        _id = inId;
        _dbType = inDbType;
    }

    public MetafieldId getId() {
        return _id;
    }

    /**
     * @return the class of the field's values, from its stored type; String when the type is unknown
     */
    public Class getValueClass() {
        return _dbType == null ? String.class : _dbType.getValueClass();
    }

    public GuiWidgetEntry getGuiWidget() {
        return _guiWidget;
    }

    public void setGuiWidget(GuiWidgetEntry inGuiWidget) {
        _guiWidget = inGuiWidget;
    }

    public boolean isRequired() {
        return _required;
    }

    public void setRequired(boolean inRequired) {
        _required = inRequired;
    }

    /**
     * @return the field this field is an alias of, or null
     */
    public MetafieldId getAliases() {
        return _aliases;
    }

    public void setAliases(MetafieldId inAliases) {
        _aliases = inAliases;
    }

    /**
     * @return the long label key; the field id when none is set
     */
    public PropertyKey getLongLabelKey() {
        return _longLabelKey != null ? _longLabelKey : PropertyKeyFactory.valueOf(_id.getFieldId());
    }

    /**
     * @return the short label key, or the long one when the field has none
     */
    public PropertyKey getShortLabelKey() {
        return _shortLabelKey != null ? _shortLabelKey : getLongLabelKey();
    }

    public void setLabelKeys(PropertyKey inLongLabelKey, PropertyKey inShortLabelKey) {
        _longLabelKey = inLongLabelKey;
        _shortLabelKey = inShortLabelKey;
    }

    public PropertyKey getHelpKey() {
        return _helpKey;
    }

    public PropertyKey getDescriptionKey() {
        return _descriptionKey;
    }

    public void setHelpAndDescriptionKeys(PropertyKey inHelpKey, PropertyKey inDescriptionKey) {
        _helpKey = inHelpKey;
        _descriptionKey = inDescriptionKey;
    }

    public IValidationModel getValidationEntry() {
        return _validationEntry;
    }

    public void setValidationEntry(IValidationModel inValidationEntry) {
        _validationEntry = inValidationEntry;
    }

    /**
     * @return the units of a measured field, or null for a field that is not measured
     */
    public Measured getMeasured() {
        return _measured;
    }

    public void setMeasured(Measured inMeasured) {
        _measured = inMeasured;
    }

    public String toString() {
        return String.valueOf(_id);
    }

    private final MetafieldId _id;
    private final DbType _dbType;
    private GuiWidgetEntry _guiWidget;
    private boolean _required;
    private MetafieldId _aliases;
    private PropertyKey _longLabelKey;
    private PropertyKey _shortLabelKey;
    private PropertyKey _helpKey;
    private PropertyKey _descriptionKey;
    private IValidationModel _validationEntry;
    private Measured _measured;
}
