package com.talbero.framework.ulc.server.extension;

import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.view.message.MessageType;
import com.ulcjava.base.application.ULCAlert;

/**
 * An alert over the main frame with one button, for messages the user only acknowledges.
 */
public class ULCCarinaAlert extends ULCAlert {

	public ULCCarinaAlert(String inTitle, String inMessage, String inButtonLabel) {
		super(ControllerHelper.getMainFrame(), inTitle, inMessage, inButtonLabel, null, null);
		setMessageType(MessageType.WARNING_MESSAGE.name());
	}
}
