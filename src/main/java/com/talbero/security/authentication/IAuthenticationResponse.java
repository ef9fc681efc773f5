package com.talbero.security.authentication;

import com.talbero.framework.business.atoms.AuthenticationStatusEnum;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

import java.io.Serializable;

/**
 * The outcome of a login: whether it authenticated the user, its status and its messages.
 */
public interface IAuthenticationResponse extends Serializable {

	boolean isAuthenticated();

	AuthenticationStatusEnum getStatus();

	MessageCollector getMessageCollector();

	/**
	 * @return the context of the identified user (also when the password expired), or null
	 */
	UserContext getUserContext();
}
