package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.presentation.metafields.FieldUsage;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCTextArea;

/**
 * A multi-line text widget; its value is its text.
 */
public class TextAreaFormWidget extends AbstractFormWidget {

	/**
	 * @param inFieldUsage the field edited; its value is given with setValue
	 */
	public TextAreaFormWidget(FieldUsage inFieldUsage) {
	}

	@Override
	public ULCComponent getComponent() {
		return _textArea;
	}

	@Override
	public Object getValue() {
		return _textArea.getText();
	}

	@Override
	public void setValue(Object inValue) {
		_textArea.setText(inValue == null ? "" : inValue.toString());
	}

	private final ULCTextArea _textArea = new ULCTextArea();
}
