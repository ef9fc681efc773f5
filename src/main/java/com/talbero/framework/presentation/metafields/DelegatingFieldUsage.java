/*
 * Wraps another field usage so that a caller can give it a value of its own. The value is copied
 * from the source once, at construction, and is then read and written only here. Every other
 * getter reads the source on each call, so later changes to the source's settings show through,
 * but changes to its value do not.
 */
package com.talbero.framework.presentation.metafields;

import com.talbero.framework.metafields.GuiWidgetSubtype;
import com.talbero.framework.metafields.GuiWidgetType;
import com.talbero.framework.metafields.LovExtraEntry;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.util.FormModel;

/**
 * A field usage that shows another one (its source) with a value of its own, so that a shared
 * definition, such as a variform item, is not changed by rendering it for one request.
 */
public class DelegatingFieldUsage implements FieldUsage {

	/**
	 * A null source fails here with a NullPointerException, because its value is read at once.
	 */
	public DelegatingFieldUsage(FieldUsage inSource) {
		_source = inSource;
		_value = inSource.getValue();
	}

	public FieldUsage getSource() {
		return _source;
	}

	public Object getValue() {
		return _value;
	}

	/**
	 * Changes only this wrapper's copy of the value; the source keeps its own.
	 */
	public void setValue(Object inValue) {
		_value = inValue;
	}

	/**
	 * Does not ask the source, so a Date or Calendar comes out as its toString() rather than in
	 * any widget style the source would apply.
	 */
	public String getDisplayValue() {
		return _value == null ? "" : _value.toString();
	}

	public String getFieldId() {
		return _source.getFieldId();
	}

	public MetafieldId getMetafieldId() {
		return _source.getMetafieldId();
	}

	public String getGuiId() {
		return _source.getGuiId();
	}

	public String getGuiName() {
		return _source.getGuiName();
	}

	public String getControlId() {
		return _source.getControlId();
	}

	public DisplayMode getDisplayMode() {
		return _source.getDisplayMode();
	}

	public GuiWidgetType getWidgetType() {
		return _source.getWidgetType();
	}

	public GuiWidgetSubtype getWidgetSubType() {
		return _source.getWidgetSubType();
	}

	public LovKey getLovKey() {
		return _source.getLovKey();
	}

	public LovExtraEntry getLovExtraEntry() {
		return _source.getLovExtraEntry();
	}

	public boolean isRequired() {
		return _source.isRequired();
	}

	public int getWidth() {
		return _source.getWidth();
	}

	public int getHeight() {
		return _source.getHeight();
	}

	public int getMaxLength() {
		return _source.getMaxLength();
	}

	public String getOnChange() {
		return _source.getOnChange();
	}

	public String getLocalizedError() {
		return _source.getLocalizedError();
	}

	public FormModel getFormModel() {
		return _source.getFormModel();
	}

	public Object getAttribute(String inName) {
		return _source.getAttribute(inName);
	}

	public String toString() {
		return "DelegatingFieldUsage " + _source + " value=" + _value;
	}

	private final FieldUsage _source;
	private Object _value;
}
