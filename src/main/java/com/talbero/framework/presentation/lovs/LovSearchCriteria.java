package com.talbero.framework.presentation.lovs;

/**
 * Selects some of the values of a list of values.
 */
public interface LovSearchCriteria {

	/**
	 * @param inLabel the label of a value, as shown to the user
	 * @param inValue the value
	 * @return true if the value is selected
	 */
	boolean matches(String inLabel, String inValue);
}
