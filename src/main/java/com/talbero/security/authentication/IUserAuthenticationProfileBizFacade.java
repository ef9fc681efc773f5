package com.talbero.security.authentication;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

/**
 * The login state of users (bean "userAuthenticationProfileManager").
 */
public interface IUserAuthenticationProfileBizFacade {

	/**
	 * Unlocks the user locked after too many failed logins and forgets the failed logins.
	 *
	 * @param inUserGkey primary key of the user
	 */
	void releasePasswordLock(UserContext inUserContext, MessageCollector inOutMessageCollector, String inUserGkey);
}
