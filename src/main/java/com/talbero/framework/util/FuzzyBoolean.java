package com.talbero.framework.util;

/**
 * A boolean that may also be left unspecified.
 */
public enum FuzzyBoolean {
    TRUE, FALSE, UNSPECIFIED;

    public static FuzzyBoolean getFuzzyBoolean(boolean inValue) {
        return inValue ? TRUE : FALSE;
    }

    /**
     * @param inFuzzyBoolean the value, may be null
     * @param inDefault      the answer for an unspecified or null value
     * @return the boolean of the value
     */
    public static boolean getValue(FuzzyBoolean inFuzzyBoolean, boolean inDefault) {
        if (inFuzzyBoolean == TRUE) {
            return true;
        }
        if (inFuzzyBoolean == FALSE) {
            return false;
        }
        return inDefault;
    }
}
