package com.talbero.framework.ulc.server.application.controller.navigation;

import com.talbero.framework.ulc.server.application.navigation.INavigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a session's navigation listeners and tells them, in the order they were added, when the user leaves a
 * node.
 */
public class NavigationListenerManager implements INavigationListenerManager {

	@Override
	public void addNavigationListener(INavigationListener inListener) {
		_listeners.add(inListener);
	}

	@Override
	public void removeNavigationListener(INavigationListener inListener) {
		_listeners.remove(inListener);
	}

	public void fireNavigationNodeDeactivated(INavigation inNavigation) {
		for (INavigationListener listener : new ArrayList<INavigationListener>(_listeners)) {
			listener.navigationNodeDeactivated(inNavigation);
		}
	}

	private final List<INavigationListener> _listeners = new ArrayList<INavigationListener>();
}
