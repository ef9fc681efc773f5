package com.talbero.framework.util.unit;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.util.BizViolation;

import java.math.BigDecimal;
import java.text.NumberFormat;

import org.apache.commons.lang.StringUtils;

/**
 * Converts measured values between the unit they are stored in (data unit) and the unit the user sees (user unit).
 */
public class UnitUtils {

    private UnitUtils() {
    }

    /**
     * @param inValue     a number in the data unit
     * @param inDataUnit  the unit of the value
     * @param inUserUnit  the unit to show
     * @param inFormat    the format of the number
     * @return the value in the user unit, followed by the unit's abbreviation
     */
    public static String convertToValueStringWithUnits(Object inValue, MeasurementUnit inDataUnit, MeasurementUnit inUserUnit,
                                                       NumberFormat inFormat) {
        double value = toDouble(inValue);
        double converted = inUserUnit.fromBase(inDataUnit.toBase(value));
        return inFormat.format(converted) + " " + inUserUnit.getAbbrevation();
    }

    /**
     * Reads a number the user entered, optionally followed by the abbreviation of a unit of the same dimension
     * (else the user unit is meant), and converts it into the data unit.
     *
     * @param inValueClass the class of the returned value (Double when null)
     * @return the value in the data unit
     * @throws BizViolation when the text is no number or names an unknown unit
     */
    public static Object convertToValue(String inValue, MeasurementUnit inDataUnit, MeasurementUnit inUserUnit, Class inValueClass)
            throws BizViolation {
        String text = inValue.trim();
        int unitStart = text.length();
        while (unitStart > 0 && Character.isLetter(text.charAt(unitStart - 1))) {
            unitStart--;
        }
        String unitText = text.substring(unitStart);
        MeasurementUnit unit = inUserUnit;
        if (unitText.length() > 0) {
            unit = findUnit(inDataUnit.getDimension(), unitText);
        }
        double entered;
        try {
            entered = Double.parseDouble(text.substring(0, unitStart).trim());
        } catch (NumberFormatException e) {
            unit = null;
            entered = 0;
        }
        if (unit == null) {
            throw BizViolation.create(FrameworkPropertyKeys.FRAMEWORK__UNIT_NOT_KNOWN, null);
        }
        double converted = inDataUnit.fromBase(unit.toBase(entered));
        if (inValueClass == null || Double.class.equals(inValueClass)) {
            return Double.valueOf(converted);
        }
        if (Long.class.equals(inValueClass)) {
            return Long.valueOf(Math.round(converted));
        }
        if (Integer.class.equals(inValueClass)) {
            return Integer.valueOf((int) Math.round(converted));
        }
        if (BigDecimal.class.equals(inValueClass)) {
            return BigDecimal.valueOf(converted);
        }
        return Double.valueOf(converted);
    }

    /**
     * @return the abbreviations of the units of the data unit's dimension, separated by commas
     */
    public static String getSupportedUnitsDisplayString(MeasurementUnit inDataUnit) {
        StringBuilder sb = new StringBuilder();
        for (MeasurementUnit unit : MeasurementUnit.values()) {
            if (unit.getDimension().equals(inDataUnit.getDimension())) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(unit.getAbbrevation());
            }
        }
        return sb.toString();
    }

    private static MeasurementUnit findUnit(String inDimension, String inAbbrevation) {
        for (MeasurementUnit unit : MeasurementUnit.values()) {
            if (unit.getDimension().equals(inDimension) && StringUtils.equalsIgnoreCase(unit.getAbbrevation(), inAbbrevation)) {
                return unit;
            }
        }
        return null;
    }

    private static double toDouble(Object inValue) {
        return inValue instanceof Number ? ((Number) inValue).doubleValue() : Double.parseDouble(inValue.toString().trim());
    }
}
