package com.talbero.framework.metafields;

import com.talbero.framework.util.unit.MeasurementUnit;

import java.io.Serializable;

/**
 * The units of a measured field: the unit its values are stored in and the unit users see and enter them in.
 */
public class Measured implements Serializable {

    public Measured(MeasurementUnit inDataUnit, MeasurementUnit inUserUnit) {
        _dataUnit = inDataUnit;
        _userUnit = inUserUnit;
    }

    public MeasurementUnit getDataUnit() {
        return _dataUnit;
    }

    public MeasurementUnit getUserUnit() {
        return _userUnit;
    }

    private final MeasurementUnit _dataUnit;
    private final MeasurementUnit _userUnit;
}
