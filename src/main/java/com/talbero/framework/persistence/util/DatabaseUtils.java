package com.talbero.framework.persistence.util;

/**
 * Conversions of the values JDBC drivers hand back.
 */
public final class DatabaseUtils {

	private DatabaseUtils() {
	}

	/**
	 * @param inValue a Number or its text
	 * @return its double value
	 * @throws NumberFormatException when the value is null or not a number
	 */
	public static double objectToDouble(Object inValue) {
		if (inValue instanceof Number) {
			return ((Number) inValue).doubleValue();
		}
		if (inValue == null) {
			throw new NumberFormatException("null is not a number");
		}
		return Double.parseDouble(inValue.toString().trim());
	}
}
