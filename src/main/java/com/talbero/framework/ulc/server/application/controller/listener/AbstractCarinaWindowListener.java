/*
 * Wraps the closing and closed events so a RuntimeException from the subclass's safe method is
 * shown through MessageUtils instead of reaching the caller; both wrappers are final, so a
 * subclass cannot skip the wrapping.
 */
package com.talbero.framework.ulc.server.application.controller.listener;

import com.talbero.framework.presentation.ui.message.MessageUtils;
import com.ulcjava.base.application.event.IWindowListener;
import com.ulcjava.base.application.event.WindowEvent;

/**
 * Window listener whose failures are shown to the user instead of reaching the caller.
 */
public abstract class AbstractCarinaWindowListener implements IWindowListener {

	@Override
	public final void windowClosing(WindowEvent inEvent) {
		try {
			safeWindowClosing(inEvent);
		} catch (RuntimeException e) {
			MessageUtils.handleException(e);
		}
	}

	@Override
	public final void windowClosed(WindowEvent inEvent) {
		try {
			safeWindowClosed(inEvent);
		} catch (RuntimeException e) {
			MessageUtils.handleException(e);
		}
	}

	protected abstract void safeWindowClosing(WindowEvent inEvent);

	protected abstract void safeWindowClosed(WindowEvent inEvent);
}
