package com.talbero.framework.metafields;

import java.io.Serializable;

/**
 * How a field's entered text is validated: the data type it converts to and the letter case it is shown in.
 */
public interface IValidationModel {

    /**
     * The letter case of a text field.
     */
    final class LetterCase implements Serializable {

        private LetterCase(String inName) {
            _name = inName;
        }

        /**
         * @return the case of that name, or null when there is none
         */
        public static LetterCase valueOf(String inName) {
            for (LetterCase letterCase : new LetterCase[]{UPPER, LOWER, MIXED}) {
                if (letterCase.getName().equals(inName)) {
                    return letterCase;
                }
            }
            return null;
        }

        public String getName() {
            return _name;
        }

        public String toString() {
            return _name;
        }

        private final String _name;
    }

    LetterCase UPPER = new LetterCase("UPPER");
    LetterCase LOWER = new LetterCase("LOWER");
    LetterCase MIXED = new LetterCase("MIXED");

    ValidationDataType getDataType();

    LetterCase getCase();
}
