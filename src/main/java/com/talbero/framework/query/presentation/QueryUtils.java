package com.talbero.framework.query.presentation;

/**
 * Helpers for query criteria entered by users.
 */
public class QueryUtils {

	private QueryUtils() {
	}

	/**
	 * Turns the user's wildcards into SQL ones: "*" becomes "%" and "?" becomes "_".
	 */
	public static String convertToAnsiWildCards(String inCriteria) {
		return inCriteria == null ? null : inCriteria.replace('*', '%').replace('?', '_');
	}
}
