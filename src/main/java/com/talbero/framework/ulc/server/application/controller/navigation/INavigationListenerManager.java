package com.talbero.framework.ulc.server.application.controller.navigation;

/**
 * The navigation listeners of a session.
 */
public interface INavigationListenerManager {

	void addNavigationListener(INavigationListener inListener);

	void removeNavigationListener(INavigationListener inListener);
}
