package com.talbero.framework.presentation.ui.event.listener;

import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.MessageUtils;

/**
 * Callback of an option dialog, run with the button the user pressed. A failure in it is shown to the user
 * instead of reaching the caller.
 */
public abstract class AbstractCarinaOptionCommand {

	public final void execute(ButtonType inOption) {
		try {
			safeExecute(inOption);
		} catch (RuntimeException e) {
			MessageUtils.handleException(e);
		}
	}

	protected abstract void safeExecute(ButtonType inOption);
}
