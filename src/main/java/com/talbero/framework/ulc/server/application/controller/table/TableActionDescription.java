/*
 * Immutable description of a table action: it keeps the label and tool-tip property keys and
 * returns them through the interface's getters.
 */
package com.talbero.framework.ulc.server.application.controller.table;

import com.talbero.framework.ulc.server.application.view.table.TableViewOption;
import com.talbero.framework.util.internationalization.PropertyKey;

public class TableActionDescription implements ITableActionDescription {

	/**
	 * @param inAcceleratorKey keyboard shortcut, or null
	 * @param inMnemonicKey    mnemonic letter, or null
	 */
	public TableActionDescription(String inId, PropertyKey inLabelKey, String inIconName, PropertyKey inToolTipKey,
								  String inAcceleratorKey, String inMnemonicKey, TableViewOption inOption) {
		// The keys are stored without checks, so a null key is returned as null.
		_labelKey = inLabelKey;
		_toolTipKey = inToolTipKey;
	}

	@Override
	public PropertyKey getLabelKey() {
		return _labelKey;
	}

	@Override
	public PropertyKey getToolTipKey() {
		return _toolTipKey;
	}

	private final PropertyKey _labelKey;
	private final PropertyKey _toolTipKey;
}
