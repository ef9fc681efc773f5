package com.talbero.framework.test;

import junit.framework.TestCase;

/**
 * Base of the framework's test cases.
 */
public abstract class BaseTestCase extends TestCase {

	protected BaseTestCase() {
	}

	protected BaseTestCase(String inName) {
		super(inName);
	}
}
