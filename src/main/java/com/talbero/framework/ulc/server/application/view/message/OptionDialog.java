/*
 * Translates each button's label key, builds a ULC alert with up to three button labels and shows
 * it; the property-key overloads translate message and title first and pass on to the string
 * version. When a callback is given, a window listener maps the alert's answer back to a button
 * type by comparing it with the translated labels, and runs the callback after the window has
 * closed.
 */
package com.talbero.framework.ulc.server.application.view.message;

import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaWindowListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ULCAlert;
import com.ulcjava.base.application.ULCWindow;
import com.ulcjava.base.application.event.WindowEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Shows a message with buttons over a window. Once the user answers, the callback (if any) runs with the button
 * pressed, or with null when the dialog was closed without one.
 */
public final class OptionDialog {

	private OptionDialog() {
	}

	public static void showMessage(ULCWindow inParent, String inMessage, String inTitle, ButtonTypes inButtonTypes,
								   MessageType inMessageType, @Nullable final AbstractCarinaOptionCommand inCallback) {
		final ButtonType[] buttons = inButtonTypes.getButtonTypes();
		// Three slots match the alert's three button labels; slots without a button stay null.
		final String[] labels = new String[3];
		for (int i = 0; i < buttons.length; i++) {
			labels[i] = ViewHelper.getTranslation(buttons[i].getLabelKey());
		}
		final ULCAlert alert = new ULCAlert(inParent, inTitle, inMessage, labels[0], labels[1], labels[2]);
		// The enum constant's name is what the alert gets as its message type.
		alert.setMessageType(inMessageType.name());
		if (inCallback != null) {
			alert.addWindowListener(new AbstractCarinaWindowListener() {
				// Nothing happens while closing; the answer is read only once the window has
				// closed.
				@Override
				protected void safeWindowClosing(WindowEvent inEvent) {
				}

				@Override
				protected void safeWindowClosed(WindowEvent inEvent) {
					ButtonType pressed = null;
					// If two buttons share a translated label the later one is taken; no match, as
					// when the window is closed without a button, leaves null.
					for (int i = 0; i < buttons.length; i++) {
						if (labels[i].equals(alert.getValue())) {
							pressed = buttons[i];
						}
					}
					inCallback.execute(pressed);
				}
			});
		}
		// The listener is added before showing so it is in place for the first close.
		alert.show();
	}

	/**
	 * Here the message type comes before the button types, the reverse of the string overload's
	 * order.
	 */
	public static void showMessage(ULCWindow inParent, PropertyKey inMessage, PropertyKey inTitle, MessageType inMessageType,
								   ButtonTypes inButtonTypes, @Nullable AbstractCarinaOptionCommand inCallback) {
		showMessage(inParent, ViewHelper.getTranslation(inMessage), ViewHelper.getTranslation(inTitle), inButtonTypes,
				inMessageType, inCallback);
	}

	public static void showError(ULCWindow inParent, PropertyKey inMessage, PropertyKey inTitle) {
		// Errors have a single OK button and no callback, so nothing runs after they close.
		showMessage(inParent, inMessage, inTitle, MessageType.ERROR_MESSAGE, ButtonTypes.OK, null);
	}

	/**
	 * The question is asked over the main frame.
	 */
	public static void showQuestion(PropertyKey inMessage, PropertyKey inTitle, ButtonTypes inButtonTypes,
									AbstractCarinaOptionCommand inCallback) {
		showMessage(ControllerHelper.getMainFrame(), inMessage, inTitle, MessageType.QUESTION_MESSAGE, inButtonTypes, inCallback);
	}
}
