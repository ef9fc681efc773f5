package com.talbero.framework.presentation.ui.message;

/**
 * The buttons an option dialog offers, in order.
 */
public enum ButtonTypes {
	YES_NO(ButtonType.YES, ButtonType.NO),
	OK(ButtonType.OK);

	ButtonTypes(ButtonType... inButtonTypes) {
		_buttonTypes = inButtonTypes;
	}

	public ButtonType[] getButtonTypes() {
		return _buttonTypes.clone();
	}

	private final ButtonType[] _buttonTypes;
}
