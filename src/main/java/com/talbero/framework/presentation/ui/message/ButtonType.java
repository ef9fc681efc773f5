package com.talbero.framework.presentation.ui.message;

import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.util.internationalization.PropertyKey;

/**
 * A button of an option dialog, with the key of its label.
 */
public enum ButtonType {
	YES(FrameworkUiPropertyKeys.LABEL__YES),
	NO(FrameworkUiPropertyKeys.LABEL__NO),
	OK(FrameworkUiPropertyKeys.LABEL__OK);

	ButtonType(PropertyKey inLabelKey) {
		_labelKey = inLabelKey;
	}

	public PropertyKey getLabelKey() {
		return _labelKey;
	}

	private final PropertyKey _labelKey;
}
