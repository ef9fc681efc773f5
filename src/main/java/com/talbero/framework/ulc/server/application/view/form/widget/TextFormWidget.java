package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.util.BizFailure;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCTextField;

import org.apache.commons.lang.StringUtils;

/**
 * A one-line text widget. Its value is the typed text converted to the field's value class (text, whole number,
 * decimal or yes/no); an empty text is null.
 */
public class TextFormWidget extends AbstractFormWidget {

	public TextFormWidget(FieldUsage inFieldUsage, IMetafieldDictionary inMetafieldDictionary) {
		Metafield metafield = inMetafieldDictionary == null ? null : inMetafieldDictionary.findMetafield(inFieldUsage.getMetafieldId());
		_valueClass = metafield == null ? String.class : metafield.getValueClass();
	}

	@Override
	public ULCComponent getComponent() {
		return _textField;
	}

	/**
	 * @throws BizFailure when the text is not a value of the field's class
	 */
	@Override
	public Object getValue() {
		String text = StringUtils.trimToNull(_textField.getText());
		if (text == null) {
			return null;
		}
		try {
			if (Long.class.equals(_valueClass)) {
				return Long.valueOf(text);
			}
			if (Double.class.equals(_valueClass)) {
				return Double.valueOf(text);
			}
		} catch (NumberFormatException e) {
			throw BizFailure.create(text + " is not a number");
		}
		if (Boolean.class.equals(_valueClass)) {
			return Boolean.valueOf(text);
		}
		return text;
	}

	@Override
	public void setValue(Object inValue) {
		_textField.setText(inValue == null ? "" : inValue.toString());
	}

	private final Class _valueClass;
	private final ULCTextField _textField = new ULCTextField();
}
