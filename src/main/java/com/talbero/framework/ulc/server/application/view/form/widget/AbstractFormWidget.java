package com.talbero.framework.ulc.server.application.view.form.widget;

import com.ulcjava.base.application.ULCComponent;

/**
 * The widget editing one field of a form.
 */
public abstract class AbstractFormWidget {

	public abstract ULCComponent getComponent();

	public abstract Object getValue();

	public abstract void setValue(Object inValue);

	public void setEnabled(boolean inEnabled) {
		getComponent().setEnabled(inEnabled);
	}
}
