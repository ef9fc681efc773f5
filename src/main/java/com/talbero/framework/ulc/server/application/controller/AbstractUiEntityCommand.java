package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.util.internationalization.PropertyKey;

/**
 * A command shown to the user as an action, opening its dialogs over a parent window, the main frame unless another
 * is set. It runs with one selected row, and also with none or several when the flags say so.
 */
public abstract class AbstractUiEntityCommand extends AbstractEntityCommand implements IParentWindowAware {

	protected AbstractUiEntityCommand(PropertyKey inLabelKey, String inIconName, PropertyKey inToolTipKey,
									  boolean inSupportsNoPrimaryKey, boolean inSupportsMultiplePrimaryKeys) {
		_primaryKeySupport = SINGLE_PRIMARY_KEY | (inSupportsNoPrimaryKey ? NO_PRIMARY_KEY : 0)
				| (inSupportsMultiplePrimaryKeys ? MULTIPLE_PRIMARY_KEYS : 0);
	}

	@Override
	public int getPrimaryKeySupport() {
		return _primaryKeySupport;
	}

	private final int _primaryKeySupport;
}
