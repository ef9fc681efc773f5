package com.talbero.framework.presentation.lovs;

import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;

/**
 * One entry of a list of values: the value stored and the label shown, either a text or a message
 * key translated for the request.
 */
public class LovValue implements Serializable {

	public LovValue(String inValue, String inLabel) {
		_value = inValue;
		_label = inLabel;
		_labelKey = null;
	}

	public LovValue(String inValue, PropertyKey inLabelKey) {
		_value = inValue;
		_label = null;
		_labelKey = inLabelKey;
	}

	public String getValue() {
		return _value;
	}

	/**
	 * @param inRequestContext gives the translator of a label key; may be null for a text label
	 * @return the label shown to the user
	 */
	public String getLabel(RequestContext inRequestContext) {
		if (_labelKey == null) {
			return _label;
		}
		if (inRequestContext == null || inRequestContext.getMessageTranslator() == null) {
			return _labelKey.getKey();
		}
		return inRequestContext.getMessageTranslator().getMessage(_labelKey);
	}

	public String toString() {
		return _value + "=" + (_labelKey == null ? _label : _labelKey.getKey());
	}

	private final String _value;
	private final String _label;
	private final PropertyKey _labelKey;
}
