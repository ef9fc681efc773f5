/*
 * Holds the data type and letter case a field is validated with, both fixed at construction; the
 * constructor accepts null for either.
 */
package com.talbero.framework.metafields;

import java.io.Serializable;

/**
 * The validation entry of a metafield.
 */
public class ValidationModel implements IValidationModel, Serializable {

    public ValidationModel(ValidationDataType inDataType, LetterCase inCase) {
        _dataType = inDataType;
        _case = inCase;
    }

    public ValidationDataType getDataType() {
        return _dataType;
    }

    public LetterCase getCase() {
        return _case;
    }

    private final ValidationDataType _dataType;
    private final LetterCase _case;
}
