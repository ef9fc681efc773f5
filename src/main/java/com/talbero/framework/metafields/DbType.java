package com.talbero.framework.metafields;

import com.talbero.framework.util.NamedValue;

import java.util.Date;

/**
 * The type in which a field's value is stored.
 */
public final class DbType extends NamedValue {

    public static final DbType STRING = new DbType("STRING", String.class);
    public static final DbType INTEGER = new DbType("INTEGER", Long.class);
    public static final DbType LONG = new DbType("LONG", Long.class);
    public static final DbType DOUBLE = new DbType("DOUBLE", Double.class);
    public static final DbType BOOLEAN = new DbType("BOOLEAN", Boolean.class);
    public static final DbType DATE = new DbType("DATE", Date.class);

    private DbType(String inName, Class inValueClass) {
        super(inName);
        _valueClass = inValueClass;
    }

    /**
     * @return the value of that name, or null when there is none
     */
    public static DbType valueOf(String inName) {
        return forName(DbType.class, inName);
    }

    /**
     * @return the class of the values stored with this type
     */
    public Class getValueClass() {
        return _valueClass;
    }

    private final Class _valueClass;
}
