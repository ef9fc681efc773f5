package com.talbero.framework.ulc.server.application.controller.table;

import com.talbero.framework.ulc.server.application.view.table.TableViewOption;
import com.talbero.framework.util.internationalization.PropertyKey;

/**
 * How an action of a table is shown: its id, label, icon, tool tip and place.
 */
public interface ITableActionDescription {

	String getId();

	PropertyKey getLabelKey();

	String getIconName();

	PropertyKey getToolTipKey();

	TableViewOption getOption();
}
