/*
 * Forwards each call to the ulc OptionDialog of the same simple name, which is why every call
 * spells out the fully qualified name. Warnings and the two-argument showInformation use the main
 * frame as parent. showQuestion passes no parent and leaves that to the ulc dialog. showError and
 * the three-argument showInformation use the caller's window.
 */
package com.talbero.framework.presentation.ui.message;

import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.view.message.MessageType;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ULCWindow;

/**
 * Option dialogs of the user interface: a message and its title given as keys, with buttons. Without a parent
 * window they open over the main frame. The callback runs with the button the user pressed.
 */
public final class OptionDialog {

	private OptionDialog() {
	}

	public static void showWarning(PropertyKey inMessage, PropertyKey inTitle, ButtonTypes inButtonTypes,
								   AbstractCarinaOptionCommand inCallback) {
		// Warnings keep the caller's buttons and callback, so the callback gets the button
		// pressed.
		com.talbero.framework.ulc.server.application.view.message.OptionDialog.showMessage(ControllerHelper.getMainFrame(),
				inMessage, inTitle, MessageType.WARNING_MESSAGE, inButtonTypes, inCallback);
	}

	public static void showQuestion(PropertyKey inMessage, PropertyKey inTitle, ButtonTypes inButtonTypes,
									AbstractCarinaOptionCommand inCallback) {
		com.talbero.framework.ulc.server.application.view.message.OptionDialog.showQuestion(inMessage, inTitle,
				inButtonTypes, inCallback);
	}

	public static void showError(ULCWindow inParent, PropertyKey inMessage, PropertyKey inTitle) {
		com.talbero.framework.ulc.server.application.view.message.OptionDialog.showError(inParent, inMessage, inTitle);
	}

	public static void showInformation(ULCWindow inParent, PropertyKey inMessage, PropertyKey inTitle) {
		// Information dialogs offer only OK and pass no callback, so nothing runs when the user
		// presses it.
		com.talbero.framework.ulc.server.application.view.message.OptionDialog.showMessage(inParent, inMessage, inTitle,
				MessageType.INFORMATION_MESSAGE, ButtonTypes.OK, null);
	}

	public static void showInformation(PropertyKey inMessage, PropertyKey inTitle) {
		// Passes the main frame as parent, so both information overloads show the same dialog.
		showInformation(ControllerHelper.getMainFrame(), inMessage, inTitle);
	}
}
