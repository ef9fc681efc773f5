package com.talbero.security.authentication.password;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.UserContext;

/**
 * Checks passwords against the password rules (bean "passwordManager").
 */
public interface IPasswordManager {

	/**
	 * @return a response holding a violation for each strength rule the password breaks
	 */
	BizResponse validatePassword(UserContext inUserContext, String inPassword);
}
