/*
 * Filters navigation events by identity: the node's controller must be the very object given at
 * construction, not merely an equal one, before the subclass's handler runs. Null navigations and
 * nodes of other controllers are ignored without a word, so the listener can be added to the
 * session's manager and hear every node's events.
 */
package com.talbero.framework.ulc.server.application.controller.navigation;

import com.talbero.framework.ulc.server.application.navigation.INavigation;

/**
 * A navigation listener bound to one controller: it reacts only to the node showing that controller.
 */
public abstract class NodeNavigationListener implements INavigationListener {

	protected NodeNavigationListener(Object inController) {
		_controller = inController;
	}

	@Override
	public final void navigationNodeActivated(INavigation inNavigation) {
		if (inNavigation != null && inNavigation.getController() == _controller) {
			handleNavigationNodeActivated(inNavigation);
		}
	}

	@Override
	public final void navigationNodeDeactivated(INavigation inNavigation) {
		if (inNavigation != null && inNavigation.getController() == _controller) {
			handleNavigationNodeDeactivated(inNavigation);
		}
	}

	protected abstract void handleNavigationNodeActivated(INavigation inNavigation);

	protected abstract void handleNavigationNodeDeactivated(INavigation inNavigation);

	private final Object _controller;
}
