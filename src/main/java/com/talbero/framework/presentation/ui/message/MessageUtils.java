/*
 * Turns a throwable into one error dialog over the main frame. The failure is logged first. The
 * text is then picked by the throwable's kind and translated with the current request's
 * translator. It is shown with only an OK button and a translated error title. The single-message
 * branch and the collector branch both go through translate, so a message without a resource key
 * is handled the same way in each.
 */
package com.talbero.framework.presentation.ui.message;

import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.view.message.MessageType;
import com.talbero.framework.ulc.server.application.view.message.OptionDialog;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.MessageCollectorWrapperException;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import org.apache.log4j.Logger;

/**
 * Shows failures to the user in an error dialog over the main frame.
 */
public final class MessageUtils {

	private MessageUtils() {
	}

	/**
	 * A user message (BizFailure, ...) shows its translated text, a wrapped message collector each of its messages,
	 * anything else its message, translated when it is a known key.
	 */
	public static void handleException(Throwable inThrowable) {
		// Logging comes first, so the stack trace is kept even if translating or showing the
		// dialog fails afterwards.
		LOGGER.error("failure shown to the user", inThrowable);
		MessageTranslator translator = UlcRequestContextFactory.currentUlcRequestContext().getMessageTranslator();
		StringBuilder text = new StringBuilder();
		if (inThrowable instanceof MetafieldUserMessage) {
			text.append(translate(translator, (MetafieldUserMessage) inThrowable));
		} else if (inThrowable instanceof MessageCollectorWrapperException) {
			for (MetafieldUserMessage message : ((MessageCollectorWrapperException) inThrowable).getMessageCollector().getMessages()) {
				// The separator goes before every message but the first: messages "A" and "B" give
				// "A\nB", with no leading or trailing line break. An empty collector gives an
				// empty text.
				text.append(text.length() == 0 ? "" : "\n").append(translate(translator, message));
			}
		} else {
			// String.valueOf turns a null message into the text "null", so the key lookup and the
			// fallback always get a string.
			String message = String.valueOf(inThrowable.getMessage());
			PropertyKey key = PropertyKeyFactory.valueOf(message);
			// The message is first tried as a property key; if the translator has no entry for it,
			// the raw message is shown as is.
			text.append(translator.isMessageAvailable(key) ? translator.getMessage(key) : message);
		}
		// The dialog is given ButtonTypes.OK and no callback.
		OptionDialog.showMessage(ControllerHelper.getMainFrame(), text.toString(),
				translator.getMessage(FrameworkUiPropertyKeys.LABEL__ERROR), ButtonTypes.OK, MessageType.ERROR_MESSAGE, null);
	}

	private static String translate(MessageTranslator inTranslator, MetafieldUserMessage inMessage) {
		// Without a resource key the default text is used; String.valueOf gives "null" when that
		// is missing too.
		if (inMessage.getResourceKey() == null) {
			return String.valueOf(inMessage.getDefaultMessage());
		}
		return inTranslator.getMessage(PropertyKeyFactory.valueOf(inMessage.getResourceKey()), inMessage.getParms());
	}

	private static final Logger LOGGER = Logger.getLogger(MessageUtils.class);
}
