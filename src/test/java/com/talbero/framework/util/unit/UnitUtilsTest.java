/*
 * Checks UnitUtils conversions between a stored unit and the user's unit. 3.048 m is shown as 10
 * ft. Input 10 without a unit is read in feet, giving 3.048 m. Input 212 F into Celsius gives 100.
 * A unit of another dimension fails.
 */
package com.talbero.framework.util.unit;

import com.talbero.framework.util.BizViolation;

import java.text.NumberFormat;
import java.util.Locale;

import junit.framework.TestCase;

public class UnitUtilsTest extends TestCase {

    public void testConversions() throws BizViolation {
        // stored in meters, shown in feet
        assertEquals("10 ft", UnitUtils.convertToValueStringWithUnits(Double.valueOf(3.048), MeasurementUnit.METER,
                MeasurementUnit.FOOT, NumberFormat.getInstance(Locale.US)));
        // entered without a unit: the user unit is meant
        assertEquals(3.048, ((Double) UnitUtils.convertToValue("10", MeasurementUnit.METER, MeasurementUnit.FOOT, Double.class)).doubleValue(), 1e-9);
        // entered with another unit of the same dimension
        assertEquals(Long.valueOf(100), UnitUtils.convertToValue("212 F", MeasurementUnit.CELSIUS, MeasurementUnit.CELSIUS, Long.class));
        try {
            // kg is a mass unit, and neither METER nor FOOT is.
            UnitUtils.convertToValue("10 kg", MeasurementUnit.METER, MeasurementUnit.FOOT, Double.class);
            fail("a unit of another dimension is unknown");
        } catch (BizViolation bv) {
            assertEquals("FRAMEWORK__UNIT_NOT_KNOWN", bv.getResourceKey());
        }
        // The supported units of the meter's dimension are given as symbols in this order.
        assertEquals("m, cm, ft, in", UnitUtils.getSupportedUnitsDisplayString(MeasurementUnit.METER));
    }
}
