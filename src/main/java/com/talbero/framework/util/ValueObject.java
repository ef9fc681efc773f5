package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The field values of one entity instance: its entity class name, primary key and primary-key field, and a map of
 * values keyed by field id string, kept in the order the fields were set.
 */
public class ValueObject implements ValueHolder {

    /**
     * @param inEntityClassName the class name of the entity, may be null
     */
    public ValueObject(String inEntityClassName) {
        _entityClassName = inEntityClassName;
    }

    public String getEntityClassName() {
        return _entityClassName;
    }

    public Serializable getEntityPrimaryKey() {
        return _entityPrimaryKey;
    }

    public void setEntityPrimaryKey(Serializable inEntityPrimaryKey) {
        _entityPrimaryKey = inEntityPrimaryKey;
    }

    public MetafieldId getPrimaryKeyField() {
        return _primaryKeyField;
    }

    public void setPrimaryKeyField(MetafieldId inPrimaryKeyField) {
        _primaryKeyField = inPrimaryKeyField;
    }

    public Object getFieldValue(String inFieldId) {
        return _values.get(inFieldId);
    }

    public Object getFieldValue(MetafieldId inFieldId) {
        return inFieldId == null ? null : _values.get(inFieldId.getQualifiedId());
    }

    public void setFieldValue(String inFieldId, Object inValue) {
        _values.put(inFieldId, inValue);
    }

    public void setFieldValue(MetafieldId inFieldId, Object inValue) {
        _values.put(inFieldId.getQualifiedId(), inValue);
    }

    /**
     * @return the value of the field as text, or null when the field has no value
     */
    public String getFieldAsString(String inFieldId) {
        Object value = getFieldValue(inFieldId);
        return value == null ? null : value.toString();
    }

    public String getFieldAsString(MetafieldId inFieldId) {
        return inFieldId == null ? null : getFieldAsString(inFieldId.getQualifiedId());
    }

    /**
     * @return the value of the field as text, or null when the field has no value
     */
    public String getFieldString(String inFieldId) {
        return getFieldAsString(inFieldId);
    }

    /**
     * @return an iterator over the field id strings
     */
    public Iterator<String> getFieldIterator() {
        return _values.keySet().iterator();
    }

    /**
     * @return an iterator over the map entries of field id string and value
     */
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return _values.entrySet().iterator();
    }

    /**
     * @return a copy of the map of field id string to value
     */
    public Map<String, Object> getValueMapCopy() {
        return new HashMap<String, Object>(_values);
    }

    /**
     * Copies every field value of the given value object into this one.
     */
    public void appendValueObject(ValueObject inValueObject) {
        if (inValueObject != null) {
            _values.putAll(inValueObject._values);
        }
    }

    public int getFieldCount() {
        return _values.size();
    }

    public String toString() {
        return "ValueObject[" + _entityClassName + ":" + _entityPrimaryKey + "]" + _values;
    }

    private final String _entityClassName;
    private Serializable _entityPrimaryKey;
    private MetafieldId _primaryKeyField;
    private final Map<String, Object> _values = new LinkedHashMap<String, Object>();
}
