package com.talbero.framework.presentation.context;

import com.talbero.framework.business.Roastery;

import org.springframework.context.ApplicationContext;

/**
 * Gives tests that run outside a web container the application's Spring context: the one context
 * (applicationContext.xml) that Roastery holds.
 */
public final class StandAloneTestPrac {

	private StandAloneTestPrac() {
	}

	public static ApplicationContext getApplicationContext() {
		return Roastery.getApplicationContext();
	}
}
