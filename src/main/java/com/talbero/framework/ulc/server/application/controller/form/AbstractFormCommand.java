package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.IParentWindowAware;
import com.ulcjava.base.application.ULCWindow;

/**
 * A command showing a form variform over a parent window, the main frame unless another is set.
 */
public abstract class AbstractFormCommand extends AbstractEntityCommand implements IParentWindowAware {

	protected AbstractFormCommand(String inFormId) {
		_formId = inFormId;
	}

	public String getFormId() {
		return _formId;
	}

	@Override
	public ULCWindow getParentWindow() {
		return _parentWindow != null ? _parentWindow : ControllerHelper.getMainFrame();
	}

	@Override
	public void setParentWindow(ULCWindow inParentWindow) {
		_parentWindow = inParentWindow;
	}

	private final String _formId;
	private ULCWindow _parentWindow;
}
