/*
 * Keeps one field's state for a screen. Callers set the value, display mode, required flag, change
 * handler, error, form model and attributes. The widget type, subtype, list-of-values key and
 * attribute defaults are looked up in the metafield dictionary through findGuiWidgetEntry on every
 * call, with nothing cached. Anything set here takes precedence over the dictionary. Width, height
 * and maximum length are attributes parsed as integers, and getDisplayValue formats dates through
 * OutputFormatter using the widget type and subtype it resolves.
 */
package com.talbero.framework.presentation.metafields;

import com.talbero.framework.metafields.GuiWidgetEntry;
import com.talbero.framework.metafields.GuiWidgetSubtype;
import com.talbero.framework.metafields.GuiWidgetType;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.LovExtraEntry;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.util.FormModel;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A field usage holding its own state. The widget type and subtype default to those the field's
 * metafield names; the display mode defaults to editable. The list of values, the size of the input
 * (widget attributes width, height, maxLength) and the other rendering hints come from the field's
 * metafield.
 */
public class FieldUsageImp implements FieldUsage {

	/**
	 * The text id is turned into a MetafieldId. A null dictionary makes every dictionary lookup
	 * return null.
	 */
	public FieldUsageImp(String inFieldId, IMetafieldDictionary inMetafieldDictionary) {
		this(MetafieldIdFactory.valueOf(inFieldId), inMetafieldDictionary);
	}

	/**
	 * The dictionary is taken from the request context; a null context leaves it null.
	 */
	public FieldUsageImp(MetafieldId inMetafieldId, RequestContext inRequestContext) {
		this(inMetafieldId, inRequestContext == null ? null : inRequestContext.getIMetafieldDictionary());
	}

	private FieldUsageImp(MetafieldId inMetafieldId, IMetafieldDictionary inMetafieldDictionary) {
		_metafieldId = inMetafieldId;
		_metafieldDictionary = inMetafieldDictionary;
	}

	public String getFieldId() {
		// Gives null when there is no id.
		return _metafieldId == null ? null : _metafieldId.getFieldId();
	}

	public MetafieldId getMetafieldId() {
		return _metafieldId;
	}

	public String getGuiId() {
		// The qualified id is used both as the input's id and, through getGuiName, as its
		// submitted name.
		return _metafieldId == null ? null : _metafieldId.getQualifiedId();
	}

	public String getGuiName() {
		return getGuiId();
	}

	public String getControlId() {
		// Always null; this usage belongs to no control.
		return null;
	}

	public Object getValue() {
		return _value;
	}

	public void setValue(Object inValue) {
		_value = inValue;
	}

	/**
	 * @return the value as text, "" for none; a date in the style of the widget (date, time or both),
	 * in the locale set as attribute "locale" or else the default one
	 */
	public String getDisplayValue() {
		// The locale is used only if the attribute holds a Locale; otherwise null is passed and
		// OutputFormatter falls back to the default locale. DATE gives only the date, TIME only
		// the time, and any other type, including none, gives both. For example, a Date with no
		// widget type and subtype LONG is shown as the long date and time.
		if (_value instanceof Date || _value instanceof Calendar) {
			Object locale = getAttribute("locale");
			Locale displayLocale = locale instanceof Locale ? (Locale) locale : null;
			GuiWidgetType type = getWidgetType();
			if (type == GuiWidgetType.DATE) {
				return OutputFormatter.objectToDateString(_value, displayLocale, getWidgetSubType());
			}
			if (type == GuiWidgetType.TIME) {
				return OutputFormatter.objectToTimeString(_value, displayLocale, getWidgetSubType());
			}
			return OutputFormatter.objectToDateTimeString(_value, displayLocale, getWidgetSubType());
		}
		return _value == null ? "" : _value.toString();
	}

	public DisplayMode getDisplayMode() {
		return _displayMode;
	}

	public void setDisplayMode(DisplayMode inDisplayMode) {
		_displayMode = inDisplayMode;
	}

	public GuiWidgetType getWidgetType() {
		// A type set here takes precedence; otherwise the metafield's type is looked up again on
		// each call.
		if (_widgetType == null) {
			GuiWidgetEntry entry = findGuiWidgetEntry();
			return entry == null ? null : entry.getType();
		}
		return _widgetType;
	}

	public void setWidgetType(GuiWidgetType inWidgetType) {
		_widgetType = inWidgetType;
	}

	public GuiWidgetSubtype getWidgetSubType() {
		// The dictionary is asked only when neither subtype nor type was set here. So after
		// setWidgetType(DATE) with no subtype set, this returns null even if the metafield says
		// LONG, and the date is shown in short style.
		if (_widgetSubType == null && _widgetType == null) {
			GuiWidgetEntry entry = findGuiWidgetEntry();
			return entry == null ? null : entry.getSubType();
		}
		return _widgetSubType;
	}

	public void setWidgetSubType(GuiWidgetSubtype inWidgetSubType) {
		_widgetSubType = inWidgetSubType;
	}

	public LovKey getLovKey() {
		// Always read from the metafield; no setter can override it.
		GuiWidgetEntry entry = findGuiWidgetEntry();
		return entry == null ? null : entry.getLovKey();
	}

	public LovExtraEntry getLovExtraEntry() {
		return _lovExtraEntry;
	}

	public void setLovExtraEntry(LovExtraEntry inLovExtraEntry) {
		_lovExtraEntry = inLovExtraEntry;
	}

	/**
	 * @param inLovExtraEntry the name of the extra entry, such as "EXTRA_ENTRY_NONE"
	 */
	public void setLovExtraEntry(String inLovExtraEntry) {
		// The name is converted with LovExtraEntry.valueOf.
		_lovExtraEntry = LovExtraEntry.valueOf(inLovExtraEntry);
	}

	public boolean isRequired() {
		return _required;
	}

	public void setRequired(boolean inRequired) {
		_required = inRequired;
	}

	public int getWidth() {
		// Each size is -1 when the attribute is absent or not an integer, which the interface
		// treats as the widget's default.
		return getIntAttribute("width");
	}

	public int getHeight() {
		return getIntAttribute("height");
	}

	public int getMaxLength() {
		return getIntAttribute("maxLength");
	}

	public String getOnChange() {
		return _onChange;
	}

	public void setOnChange(String inOnChange) {
		_onChange = inOnChange;
	}

	public String getLocalizedError() {
		return _localizedError;
	}

	public void setLocalizedError(String inLocalizedError) {
		_localizedError = inLocalizedError;
	}

	public FormModel getFormModel() {
		return _formModel;
	}

	public void setFormModel(FormModel inFormModel) {
		_formModel = inFormModel;
	}

	/**
	 * @return the attribute set on this usage, else the widget attribute of that name the field's
	 * metafield gives, or null
	 */
	public Object getAttribute(String inName) {
		// containsKey is used rather than a null check, so an attribute set here to null hides the
		// metafield's value.
		if (_attributes != null && _attributes.containsKey(inName)) {
			return _attributes.get(inName);
		}
		GuiWidgetEntry entry = findGuiWidgetEntry();
		return entry == null ? null : entry.getAttribute(inName);
	}

	public void setAttribute(String inName, Object inValue) {
		if (_attributes == null) {
			// The map is created only on the first set, so usages without their own attributes
			// hold none.
			_attributes = new HashMap<String, Object>(4);
		}
		_attributes.put(inName, inValue);
	}

	public String toString() {
		return "FieldUsage " + getFieldId() + " mode=" + _displayMode + " value=" + _value;
	}

	private int getIntAttribute(String inName) {
		// The text is trimmed before parsing: " 20 " gives 20, while "20px" gives -1.
		Object value = getAttribute(inName);
		if (value == null) {
			return -1;
		}
		try {
			return Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private GuiWidgetEntry findGuiWidgetEntry() {
		// Without a dictionary or an id there is nothing to look up, so every metafield-derived
		// property falls back to null.
		if (_metafieldDictionary == null || _metafieldId == null) {
			return null;
		}
		return _metafieldDictionary.findGuiWidgetEntry(_metafieldId);
	}

	private final MetafieldId _metafieldId;
	private final IMetafieldDictionary _metafieldDictionary;
	private Object _value;
	/**
	 * Editable unless setDisplayMode changes it.
	 */
	private DisplayMode _displayMode = DisplayMode.EDITABLE;
	private GuiWidgetType _widgetType;
	private GuiWidgetSubtype _widgetSubType;
	private LovExtraEntry _lovExtraEntry;
	private boolean _required;
	private String _onChange;
	private String _localizedError;
	private FormModel _formModel;
	private Map<String, Object> _attributes;
}
