package com.talbero.framework.metafields;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The extra entry a list-of-values widget offers besides the values: none, a blank one, or a wildcard.
 */
public final class LovExtraEntry implements Serializable {

    private static final Map<String, LovExtraEntry> VALUES = new LinkedHashMap<String, LovExtraEntry>();

    public static final LovExtraEntry STANDARD = new LovExtraEntry("STANDARD");
    public static final LovExtraEntry EXTRA_ENTRY_NONE = new LovExtraEntry("EXTRA_ENTRY_NONE");
    public static final LovExtraEntry EXTRA_ENTRY_WILDCARD = new LovExtraEntry("EXTRA_ENTRY_WILDCARD");

    private LovExtraEntry(String inName) {
        _name = inName;
        VALUES.put(inName, this);
    }

    /**
     * @return the value of that name, or null when there is none
     */
    public static LovExtraEntry valueOf(String inName) {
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
