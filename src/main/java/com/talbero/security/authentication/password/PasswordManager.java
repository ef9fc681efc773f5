/*
 * Checks a password's strength by collecting the rule violations from SecurityUtils into a new
 * BizResponse.
 */
package com.talbero.security.authentication.password;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.UserContext;
import com.talbero.security.util.SecurityUtils;

/**
 * Checks passwords against the strength settings of FrameworkConfig.
 */
public class PasswordManager implements IPasswordManager {

	public BizResponse validatePassword(UserContext inUserContext, String inPassword) {
		BizResponse response = new BizResponse();
		// Only the length and character-count rules are checked here; the recycle rules are not.
		SecurityUtils.checkPasswordStrength(inUserContext, inPassword, response);
		return response;
	}
}
