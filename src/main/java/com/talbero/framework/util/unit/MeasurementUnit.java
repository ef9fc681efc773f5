/*
 * Maps a value to its dimension's base unit by a linear formula, and maps it back by the inverse;
 * conversion between two units of one dimension always passes through the base. The dimension is a
 * plain string, so only units with equal strings belong together.
 */
package com.talbero.framework.util.unit;

/**
 * A unit of measure. Units of the same dimension convert into each other through the dimension's base unit:
 * base = value * factor + offset.
 */
public enum MeasurementUnit {
    METER("LENGTH", "m", 1, 0),
    CENTIMETER("LENGTH", "cm", 0.01, 0),
    FOOT("LENGTH", "ft", 0.3048, 0),
    INCH("LENGTH", "in", 0.0254, 0),
    KILOGRAM("MASS", "kg", 1, 0),
    TONNE("MASS", "t", 1000, 0),
    POUND("MASS", "lb", 0.45359237, 0),
    CELSIUS("TEMPERATURE", "C", 1, 0),
    /**
     * An offset of -160/9 makes 32 F give 0 C, and 212 F give 1060/9 - 160/9 = 100 C.
     */
    FAHRENHEIT("TEMPERATURE", "F", 5.0 / 9.0, -32 * 5.0 / 9.0);

    MeasurementUnit(String inDimension, String inAbbrevation, double inFactor, double inOffset) {
        _dimension = inDimension;
        _abbrevation = inAbbrevation;
        _factor = inFactor;
        _offset = inOffset;
    }

    public String getDimension() {
        return _dimension;
    }

    public String getAbbrevation() {
        return _abbrevation;
    }

    double toBase(double inValue) {
        return inValue * _factor + _offset;
    }

    double fromBase(double inValue) {
        // Inverts toBase. For FAHRENHEIT, base 100 gives (100 + 160/9) / (5/9) = 212.
        return (inValue - _offset) / _factor;
    }

    private final String _dimension;
    private final String _abbrevation;
    private final double _factor;
    private final double _offset;
}
