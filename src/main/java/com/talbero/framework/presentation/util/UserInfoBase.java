package com.talbero.framework.presentation.util;

/**
 * What the presentation layer keeps about the user of a session.
 */
public interface UserInfoBase {

	/**
	 * @return true once the user has logged in
	 */
	boolean isLoggedIn();
}
