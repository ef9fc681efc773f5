package com.talbero.framework.ulc.server.application.navigation;

/**
 * A node of the application's navigation, showing the view of one controller.
 */
public interface INavigation {

	/**
	 * The controller whose view the node shows.
	 */
	Object getController();
}
