/*
 * Creates login details that carry only a text made of the session type and the remote address.
 */
package com.talbero.security.authentication.details;

import com.talbero.framework.business.atoms.SessionTypeEnum;

/**
 * Creates the details of a login.
 */
public class AuthenticationDetailFactory {

	private AuthenticationDetailFactory() {
	}

	public static IAuthenticationDetails createAuthenticationDetails(final String inRemoteAddress, final SessionTypeEnum inSessionType) {
		return new IAuthenticationDetails() {
			// The captured values show only through toString, which the login log line of
			// AuthPasswordManager prints.
			public String toString() {
				return inSessionType + " from " + inRemoteAddress;
			}
		};
	}
}
