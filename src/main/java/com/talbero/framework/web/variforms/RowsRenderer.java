/*
 * Holds the form, action and populator that subclasses read while rendering rows. The form and the
 * action start null and must be set before render, because subclasses call the form's methods
 * without a null check; the populator may stay null.
 */
package com.talbero.framework.web.variforms;

import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.web.html.view.RenderBase;
import com.talbero.framework.web.util.FormPopulator;

public abstract class RowsRenderer extends RenderBase implements VariformContentRenderer {

	protected Form _form;
	protected FormAction _action;
	protected FormPopulator _formPopulator;

	protected RowsRenderer() {
		super();
	}

	public void setForm(Form inForm) {
		_form = inForm;
	}

	public void setAction(FormAction inAction) {
		_action = inAction;
	}

	public void setFormPopulator(FormPopulator inFormPopulator) {
		_formPopulator = inFormPopulator;
	}
}
