package com.talbero.framework.ulc.server.application.controller.listener;

import com.talbero.framework.presentation.ui.message.MessageUtils;
import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.event.IActionListener;

/**
 * Action listener whose failures are shown to the user instead of reaching the caller.
 */
public abstract class AbstractCarinaActionListener implements IActionListener {

	@Override
	public final void actionPerformed(ActionEvent inEvent) {
		try {
			safeActionPerformed(inEvent);
		} catch (RuntimeException e) {
			MessageUtils.handleException(e);
		}
	}

	public abstract void safeActionPerformed(ActionEvent inEvent);
}
