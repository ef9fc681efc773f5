package com.talbero.framework.ulc.server.application.controller.table;

import java.util.ArrayList;

/**
 * A place around a table where actions and sub views go.
 */
public enum TableLocation {
	BUTTON_PANE,
	DROP_DOWN_BUTTON_PANE,
	CONTEXT_MENU,
	SOUTH_OF_TABLE;

	/**
	 * Several locations an action is shown at.
	 */
	public static class TableLocationList extends ArrayList<TableLocation> {
	}
}
