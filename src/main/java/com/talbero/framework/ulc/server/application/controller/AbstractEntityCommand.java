package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;

/**
 * Base of the entity commands of the ULC screens.
 */
public abstract class AbstractEntityCommand extends AbstractBaseCommand {

	/**
	 * The context of the session the command runs in.
	 */
	protected UlcRequestContext getUlcRequestContext() {
		return UlcRequestContextFactory.currentUlcRequestContext();
	}
}
