package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.ulcjava.base.application.ULCComponent;

/**
 * The widget editing one field of a form.
 */
public abstract class AbstractFormWidget {

	protected AbstractFormWidget(FieldUsage inFieldUsage) {
		_fieldUsage = inFieldUsage;
	}

	public MetafieldId getMetafieldId() {
		return _fieldUsage.getMetafieldId();
	}

	public abstract ULCComponent getComponent();

	public abstract Object getValue();

	public abstract void setValue(Object inValue);

	public void setEnabled(boolean inEnabled) {
		getComponent().setEnabled(inEnabled);
	}

	protected FieldUsage getFieldUsage() {
		return _fieldUsage;
	}

	private final FieldUsage _fieldUsage;
}
