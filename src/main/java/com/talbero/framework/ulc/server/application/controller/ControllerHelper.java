/*
 * Each method looks up the current session's request context on every call instead of keeping it,
 * so the result follows whichever session is current when it is called.
 */
package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.ulc.server.application.controller.navigation.INavigationListenerManager;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ULCFrame;

/**
 * Access to the parts of the current ULC session: its main frame, status bar and navigation.
 */
public final class ControllerHelper {

	private ControllerHelper() {
	}

	public static ULCFrame getMainFrame() {
		return UlcRequestContextFactory.currentUlcRequestContext().getMainFrame();
	}

	/**
	 * The key is handed to the UI processor as it is, untranslated.
	 */
	public static void setStatusBarMessage(PropertyKey inMessage) {
		UlcRequestContextFactory.currentUlcRequestContext().getUiProcessor().setStatusBarMessage(inMessage);
	}

	public static INavigationListenerManager getNavigationListenerManager() {
		return UlcRequestContextFactory.currentUlcRequestContext().getNavigationListenerManager();
	}
}
