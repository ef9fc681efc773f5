package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.ulcjava.base.application.ULCWindow;

/**
 * Base of the entity commands of the ULC screens. Those that are {@link IParentWindowAware} open their dialogs over
 * the parent window kept here, the main frame unless another is set.
 */
public abstract class AbstractEntityCommand extends AbstractBaseCommand {

	/**
	 * The context of the session the command runs in.
	 */
	protected UlcRequestContext getUlcRequestContext() {
		return UlcRequestContextFactory.currentUlcRequestContext();
	}

	public ULCWindow getParentWindow() {
		return _parentWindow != null ? _parentWindow : ControllerHelper.getMainFrame();
	}

	public void setParentWindow(ULCWindow inParentWindow) {
		_parentWindow = inParentWindow;
	}

	private ULCWindow _parentWindow;
}
