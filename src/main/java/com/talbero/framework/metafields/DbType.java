package com.talbero.framework.metafields;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The type in which a field's value is stored.
 */
public final class DbType implements Serializable {

    private static final Map<String, DbType> VALUES = new LinkedHashMap<String, DbType>();

    public static final DbType STRING = new DbType("STRING", String.class);
    public static final DbType INTEGER = new DbType("INTEGER", Long.class);
    public static final DbType LONG = new DbType("LONG", Long.class);
    public static final DbType DOUBLE = new DbType("DOUBLE", Double.class);
    public static final DbType BOOLEAN = new DbType("BOOLEAN", Boolean.class);
    public static final DbType DATE = new DbType("DATE", Date.class);

    private DbType(String inName, Class inValueClass) {
        _name = inName;
        _valueClass = inValueClass;
        VALUES.put(inName, this);
    }

    /**
     * @return the value of that name, or null when there is none
     */
    public static DbType valueOf(String inName) {
        return inName == null ? null : VALUES.get(inName);
    }

    public String getName() {
        return _name;
    }

    /**
     * @return the class of the values stored with this type
     */
    public Class getValueClass() {
        return _valueClass;
    }

    public String toString() {
        return _name;
    }

    private Object readResolve() {
        return VALUES.get(_name);
    }

    private final String _name;
    private final Class _valueClass;
}
