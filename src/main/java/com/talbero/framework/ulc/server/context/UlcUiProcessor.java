/*
 * The status bar label starts empty. setStatusBarMessage translates a key through the given
 * session translator, and dispose blanks the text while leaving the label in place.
 */
package com.talbero.framework.ulc.server.context;

import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.ui.IUiProcessor;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ULCLabel;

/**
 * The session's status bar: a message set on it is shown translated.
 */
public class UlcUiProcessor implements IUiProcessor {

	public UlcUiProcessor(MessageTranslator inMessageTranslator) {
		_messageTranslator = inMessageTranslator;
	}

	@Override
	public void setStatusBarMessage(PropertyKey inPropertyKey) {
		// A null key clears the bar instead of being passed to the translator.
		_statusBar.setText(inPropertyKey == null ? "" : _messageTranslator.getMessage(inPropertyKey));
	}

	public ULCLabel getStatusBar() {
		return _statusBar;
	}

	@Override
	public void dispose() {
		_statusBar.setText("");
	}

	private final MessageTranslator _messageTranslator;
	private final ULCLabel _statusBar = new ULCLabel("");
}
