/*
 * Holds a login's status and user context, both fixed when it is built, plus a message collector
 * that the code creating the response fills afterwards; isAuthenticated is true only for the
 * AUTHENTICATED status.
 */
package com.talbero.security.authentication;

import com.talbero.framework.business.atoms.AuthenticationStatusEnum;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

/**
 * The outcome of a login as {@link com.talbero.security.api.AuthPasswordManager} gives it.
 */
public class AuthenticationResponse implements IAuthenticationResponse {

	public AuthenticationResponse(AuthenticationStatusEnum inStatus, UserContext inUserContext) {
		_status = inStatus;
		_userContext = inUserContext;
	}

	public boolean isAuthenticated() {
		// The comparison starts from the constant, so a null status gives false.
		return AuthenticationStatusEnum.AUTHENTICATED.equals(_status);
	}

	public AuthenticationStatusEnum getStatus() {
		return _status;
	}

	public MessageCollector getMessageCollector() {
		return _messageCollector;
	}

	public UserContext getUserContext() {
		return _userContext;
	}

	public String toString() {
		// Used in log output, where it prints the status, the user context and the collected
		// messages.
		return _status + " " + _userContext + " " + _messageCollector.getMessages();
	}

	private final AuthenticationStatusEnum _status;
	private final UserContext _userContext;
	private final MessageCollector _messageCollector = MessageCollectorFactory.createMessageCollector();
}
