package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.controller.IParentWindowAware;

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

	private final String _formId;
}
