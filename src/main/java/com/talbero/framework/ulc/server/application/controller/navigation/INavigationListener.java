package com.talbero.framework.ulc.server.application.controller.navigation;

import com.talbero.framework.ulc.server.application.navigation.INavigation;

/**
 * Told when the user enters or leaves a navigation node.
 */
public interface INavigationListener {

	void navigationNodeActivated(INavigation inNavigation);

	void navigationNodeDeactivated(INavigation inNavigation);
}
