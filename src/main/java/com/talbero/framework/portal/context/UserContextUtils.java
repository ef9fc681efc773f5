package com.talbero.framework.portal.context;

import com.talbero.framework.portal.UserContext;

/**
 * Ready-made user contexts.
 */
public class UserContextUtils {

	private UserContextUtils() {
	}

	/**
	 * @return the context of the system itself, used for work no signed-in user asked for
	 */
	public static UserContext getSystemUserContext() {
		return SYSTEM_USER_CONTEXT;
	}

	private static final UserContext SYSTEM_USER_CONTEXT = new UserContext(null, "-system-");
}
