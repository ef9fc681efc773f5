package com.talbero.framework.web.html.view;

import com.talbero.framework.presentation.metafields.FieldUsage;

import org.apache.commons.lang.StringUtils;

/**
 * Base class for widgets whose underlying value is a boolean.
 */
public abstract class BooleanWidgetBase extends WidgetBase {

	/**
	 * Gets a value indicating whether this widget should render as Checked.
	 * "Y", "T" and "X" mean true.
	 *
	 * @param inFieldUsage the field usage
	 *
	 * @return checked value
	 */
	public boolean isChecked(FieldUsage inFieldUsage) {
		// Null and unknown types are false. A Boolean is used as is, and an Integer is true only
		// above zero, so -1 and 0 are false.
		Object o = inFieldUsage.getValue();
		if (o == null) {
			return false;
		}
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		if (o instanceof String) {
			String s = (String) o;

			// Strings are matched by first character, so "Yes", "true" and "X1" are true.
			// Lower-case "x" is true only when it equals the configured true value.
			return s.startsWith("T") || s.startsWith("t") ||
			    s.startsWith("Y") || s.startsWith("y") || s.startsWith("X") ||
				StringUtils.equals(_trueValue, s);
		}
		if (o instanceof Integer) {
			return ((Integer) o) > 0;
		}
		return false;
	}


	/**
	 * Sets true value.
	 *
	 * @param inTrueValue the true value
	 */
	public void setTrueValue(String inTrueValue) {
		// CheckboxRenderer submits this string as the checkbox value, and isChecked always accepts
		// it, so a submitted value renders checked again.
		_trueValue = inTrueValue;
	}

	public String getTrueValue() {
		return _trueValue;
	}

	// ------------------------------------------------------------
	// fields
	// ------------------------------------------------------------
	/**
	 * The string value that means true.  Default is 'Y'.
	 */
	private String _trueValue = "Y";

}
