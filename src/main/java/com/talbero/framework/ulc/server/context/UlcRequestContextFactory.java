package com.talbero.framework.ulc.server.context;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizFailure;

import java.util.Locale;

/**
 * Creates the context of a ULC session and holds it for the thread serving the session.
 */
public final class UlcRequestContextFactory {

	private UlcRequestContextFactory() {
	}

	/**
	 * Creates a session's context and makes it the current thread's.
	 */
	public static UlcRequestContext createUlcRequestContext(UserContext inUserContext, Locale inLocale) {
		UlcRequestContext context = new UlcRequestContext(inUserContext, inLocale);
		CURRENT.set(context);
		return context;
	}

	/**
	 * @throws BizFailure when the current thread serves no session
	 */
	public static UlcRequestContext currentUlcRequestContext() {
		UlcRequestContext context = CURRENT.get();
		if (context == null) {
			throw BizFailure.createProgrammingFailure("No ULC session on thread " + Thread.currentThread().getName());
		}
		return context;
	}

	/**
	 * The thread no longer serves the session.
	 */
	public static void releaseUlcRequestContext() {
		CURRENT.remove();
	}

	private static final ThreadLocal<UlcRequestContext> CURRENT = new ThreadLocal<UlcRequestContext>();
}
