package com.talbero.framework.util.internationalization;

import java.io.Serializable;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hands out the one {@link PropertyKey} of each key string, and keys that carry message parameters.
 */
public class PropertyKeyFactory {

    private PropertyKeyFactory() {
    }

    /**
     * @param inKey the key string
     * @return the one key of that string, or null for null
     */
    public static PropertyKey valueOf(String inKey) {
        if (inKey == null) {
            return null;
        }
        PropertyKey key = KEYS.get(inKey);
        if (key == null) {
            key = new PropertyKeyImp(inKey, null);
            PropertyKey known = KEYS.putIfAbsent(inKey, key);
            if (known != null) {
                key = known;
            }
        }
        return key;
    }

    /**
     * @param inKey   the key
     * @param inParms the message parameters, may be null
     * @return a key of the same string that carries the given parameters
     */
    public static PropertyKey valueOf(PropertyKey inKey, Object[] inParms) {
        return new PropertyKeyImp(inKey.getKey(), inParms);
    }

    private static class PropertyKeyImp implements PropertyKey, Serializable {

        PropertyKeyImp(String inKey, Object[] inParms) {
            _key = inKey;
            _parms = inParms;
        }

        public String getKey() {
            return _key;
        }

        public Object[] getParms() {
            return _parms;
        }

        public boolean equals(Object inObject) {
            if (!(inObject instanceof PropertyKeyImp)) {
                return false;
            }
            PropertyKeyImp other = (PropertyKeyImp) inObject;
            return _key.equals(other._key) && Arrays.equals(_parms, other._parms);
        }

        public int hashCode() {
            return _key.hashCode();
        }

        public String toString() {
            return _key;
        }

        private final String _key;
        private final Object[] _parms;
    }

    private static final ConcurrentMap<String, PropertyKey> KEYS = new ConcurrentHashMap<String, PropertyKey>();
}
