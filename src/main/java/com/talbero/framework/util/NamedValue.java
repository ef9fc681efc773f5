package com.talbero.framework.util;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the classes with a fixed set of values, one instance per name: a value is found by its class and name,
 * and stays the same instance when deserialized.
 */
public abstract class NamedValue implements Serializable {

    protected NamedValue(String inName) {
        _name = inName;
        VALUES.put(key(getClass(), inName), this);
    }

    /**
     * @return the value of that class and name, or null when there is none
     */
    protected static <T extends NamedValue> T forName(Class<T> inClass, String inName) {
        return inName == null ? null : inClass.cast(VALUES.get(key(inClass, inName)));
    }

    public String getName() {
        return _name;
    }

    public String toString() {
        return _name;
    }

    protected Object readResolve() {
        return VALUES.get(key(getClass(), _name));
    }

    private static String key(Class inClass, String inName) {
        return inClass.getName() + '.' + inName;
    }

    private static final Map<String, NamedValue> VALUES = new ConcurrentHashMap<String, NamedValue>();
    private final String _name;
}
