package com.talbero.framework.presentation.context;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.test.BaseTestCase;

/**
 * Base of the suites that check the application's configuration through a request context of the
 * test user (the administrator the seed data creates). Subclasses say which kind of context.
 */
public abstract class ExampleContextSaTestBase extends BaseTestCase {

	protected ExampleContextSaTestBase(String inName) {
		super(inName);
	}

	/**
	 * @return a request context of the test user
	 */
	protected abstract RequestContext createRequestContext();

	/**
	 * @return the request context of this test, created on first use
	 */
	protected RequestContext getRequestContext() {
		if (_requestContext == null) {
			_requestContext = createRequestContext();
		}
		return _requestContext;
	}

	/**
	 * @return the user the contexts are made for
	 */
	protected UserContext getTestUser() {
		return TEST_USER;
	}

	private RequestContext _requestContext;

	private static final UserContext TEST_USER = new UserContext(null, "admin");
}
