package com.talbero.framework.metafields;

import com.talbero.framework.util.NamedValue;

/**
 * The extra entry a list-of-values widget offers besides the values: none, a blank one, or a wildcard.
 */
public final class LovExtraEntry extends NamedValue {

    public static final LovExtraEntry STANDARD = new LovExtraEntry("STANDARD");
    public static final LovExtraEntry EXTRA_ENTRY_NONE = new LovExtraEntry("EXTRA_ENTRY_NONE");
    public static final LovExtraEntry EXTRA_ENTRY_WILDCARD = new LovExtraEntry("EXTRA_ENTRY_WILDCARD");

    private LovExtraEntry(String inName) {
        super(inName);
    }

    /**
     * @return the value of that name, or null when there is none
     */
    public static LovExtraEntry valueOf(String inName) {
        return forName(LovExtraEntry.class, inName);
    }
}
