package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.util.internationalization.PropertyKey;

/**
 * A command shown to the user as an action: it has a label and opens its dialogs over a parent window, the main
 * frame unless another is set. It runs with one selected row, and also with none or several when the flags say so.
 */
public abstract class AbstractUiEntityCommand extends AbstractEntityCommand implements IParentWindowAware {

	protected AbstractUiEntityCommand(PropertyKey inLabelKey, String inIconName, PropertyKey inToolTipKey,
									  boolean inSupportsNoPrimaryKey, boolean inSupportsMultiplePrimaryKeys) {
		_labelKey = inLabelKey;
		_iconName = inIconName;
		_toolTipKey = inToolTipKey;
		_primaryKeySupport = SINGLE_PRIMARY_KEY | (inSupportsNoPrimaryKey ? NO_PRIMARY_KEY : 0)
				| (inSupportsMultiplePrimaryKeys ? MULTIPLE_PRIMARY_KEYS : 0);
	}

	public PropertyKey getLabelKey() {
		return _labelKey;
	}

	public String getIconName() {
		return _iconName;
	}

	public PropertyKey getToolTipKey() {
		return _toolTipKey;
	}

	@Override
	public int getPrimaryKeySupport() {
		return _primaryKeySupport;
	}

	private final PropertyKey _labelKey;
	private final String _iconName;
	private final PropertyKey _toolTipKey;
	private final int _primaryKeySupport;
}
