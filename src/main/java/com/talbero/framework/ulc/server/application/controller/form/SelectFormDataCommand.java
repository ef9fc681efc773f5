/*
 * Adds no behaviour of its own: a concrete CreateFormDataCommand that submits the form's changes
 * and hides its window on success.
 */
package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.ulcjava.base.application.ULCRootPane;

/**
 * Submits the values selected in a select form.
 */
public class SelectFormDataCommand extends CreateFormDataCommand {

	public SelectFormDataCommand(IMetafieldFormView inFormView, ULCRootPane inFormWindow) {
		super(inFormView, inFormWindow);
	}
}
