package com.talbero.framework.ulc.server.application.controller.form;

/**
 * Opens one selected row in the form; subclasses show it.
 */
public abstract class ShowUpdateFormCommand extends AbstractFormCommand {

	protected ShowUpdateFormCommand(String inFormId) {
		super(inFormId);
	}

	@Override
	public int getPrimaryKeySupport() {
		return SINGLE_PRIMARY_KEY;
	}
}
