package com.talbero.framework.presentation.command;

import com.talbero.framework.presentation.ui.message.MessageUtils;

/**
 * Base of the entity commands: a failure is shown to the user.
 */
public abstract class AbstractBaseCommand implements IEntityCommand {

	protected void handleException(Throwable inThrowable) {
		MessageUtils.handleException(inThrowable);
	}
}
