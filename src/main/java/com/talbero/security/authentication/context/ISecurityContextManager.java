package com.talbero.security.authentication.context;

/**
 * Holds the security context of the current thread (bean "securityContextManager").
 */
public interface ISecurityContextManager {

	/**
	 * @param inSecureContext the context, null to clear it
	 */
	void setSecureContext(Object inSecureContext);
}
