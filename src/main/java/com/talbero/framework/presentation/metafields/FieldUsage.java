package com.talbero.framework.presentation.metafields;

import com.talbero.framework.metafields.GuiWidgetSubtype;
import com.talbero.framework.metafields.GuiWidgetType;
import com.talbero.framework.metafields.LovExtraEntry;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.util.FormModel;
import com.talbero.framework.presentation.widgets.WidgetModel;

/**
 * One use of a field on a screen: which field, its value, how it is shown and with which widget.
 */
public interface FieldUsage extends WidgetModel {

	String getFieldId();

	MetafieldId getMetafieldId();

	/**
	 * @return the id of the field's input on the screen
	 */
	String getGuiId();

	/**
	 * @return the name under which the field's input is submitted
	 */
	String getGuiName();

	/**
	 * @return the id of the control the field belongs to, or null
	 */
	String getControlId();

	Object getValue();

	void setValue(Object inValue);

	/**
	 * @return the value as text, "" for none
	 */
	String getDisplayValue();

	DisplayMode getDisplayMode();

	GuiWidgetType getWidgetType();

	GuiWidgetSubtype getWidgetSubType();

	/**
	 * @return the key of the field's list of values, or null
	 */
	LovKey getLovKey();

	LovExtraEntry getLovExtraEntry();

	boolean isRequired();

	/**
	 * @return width, height and maximum length of the input; 0 or less for the widget's default
	 */
	int getWidth();

	int getHeight();

	int getMaxLength();

	String getOnChange();

	/**
	 * @return the translated error the field's last submitted value gave, or null
	 */
	String getLocalizedError();

	/**
	 * @return the model of the form the field is shown in, or null
	 */
	FormModel getFormModel();

	/**
	 * @param inName the name of a rendering hint such as "HTML_NO_WRAP"
	 * @return its value, or null
	 */
	Object getAttribute(String inName);
}
