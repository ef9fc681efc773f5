package com.talbero.framework.presentation.lovs.key;

/**
 * Names a list of values, optionally for the field it is shown for.
 */
public interface LovKey {

	/**
	 * @return the name of the list of values
	 */
	String getKey();
}
