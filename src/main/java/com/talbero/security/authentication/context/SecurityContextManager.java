/*
 * Keeps one context object per thread in a static ThreadLocal that all instances share.
 */
package com.talbero.security.authentication.context;

/**
 * Keeps the security context per thread.
 */
public class SecurityContextManager implements ISecurityContextManager {

	public void setSecureContext(Object inSecureContext) {
		if (inSecureContext == null) {
			// Removing the value, rather than storing null, leaves no entry behind for the thread.
			CONTEXT.remove();
		} else {
			CONTEXT.set(inSecureContext);
		}
	}

	private static final ThreadLocal<Object> CONTEXT = new ThreadLocal<Object>();
}
