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
		_id = inId;
		_labelKey = inLabelKey;
		_iconName = inIconName;
		_toolTipKey = inToolTipKey;
		_option = inOption;
	}

	@Override
	public String getId() {
		return _id;
	}

	@Override
	public PropertyKey getLabelKey() {
		return _labelKey;
	}

	@Override
	public String getIconName() {
		return _iconName;
	}

	@Override
	public PropertyKey getToolTipKey() {
		return _toolTipKey;
	}

	@Override
	public TableViewOption getOption() {
		return _option;
	}

	private final String _id;
	private final PropertyKey _labelKey;
	private final String _iconName;
	private final PropertyKey _toolTipKey;
	private final TableViewOption _option;
}
