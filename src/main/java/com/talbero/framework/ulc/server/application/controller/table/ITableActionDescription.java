package com.talbero.framework.ulc.server.application.controller.table;

import com.talbero.framework.util.internationalization.PropertyKey;

/**
 * How an action of a table is shown: its label and tool tip.
 */
public interface ITableActionDescription {

	PropertyKey getLabelKey();

	PropertyKey getToolTipKey();
}
