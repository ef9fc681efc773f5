/*
 * Renders a boolean field as HTML according to its display mode: in editable mode a Yes/No
 * drop-down or a pair of radio buttons, picked by the field's widget type, in view-only mode a
 * centred dot when true, and nothing when hidden. Every Yes/No decision comes from the inherited
 * isChecked, so Boolean, Integer, string-prefix and configured true-value rules all apply. Both
 * editable forms submit "Y" or "N" under the field's GUI name, with labels translated per request.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.GuiWidgetType;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.web.context.WebRequestContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * A widget whose value is a boolean represented by a yes/no choice (select or radio buttons).
 *
 */
public class BooleanRadioWidget extends BooleanWidgetBase {

	/**
	 * Singleton access to the BooleanRadioWidget instance
	 *
	 * @return the instance
	 */
	public static Widget getInstance() {
		// Every caller gets this same object, so a setTrueValue call on it changes how later
		// renders for all callers decide Yes.
		return INSTANCE;
	}

	/**
	 * Instantiates a new BooleanRadioWidget
	 */
	private BooleanRadioWidget() {
	}

	/**
	 * Returns null when the model is not a FieldUsage, when an editable field's widget type is
	 * neither YES_NO nor YES_NO_RADIO, or when the display mode is unknown.
	 */
	@Override
	@Nullable
	public String render(final WebRequestContext inRequestContext, final WidgetModel inModel) {
		if (inModel instanceof FieldUsage) {
			FieldUsage fieldUsage = (FieldUsage) inModel;
			if (fieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {
				GuiWidgetType widgetType = fieldUsage.getWidgetType();
				Object value = fieldUsage.getValue();
				if (GuiWidgetType.YES_NO == widgetType) {
					if (value == null || StringUtils.isEmpty(value.toString())) {
						value = "N";
					}
					String yes = inRequestContext.getMessageTranslator().getMessage(PropertyKeyFactory.valueOf("choice.yes"));
					String no = inRequestContext.getMessageTranslator().getMessage(PropertyKeyFactory.valueOf("choice.no"));
					// For example a value of "true" starts with "t" and selects Yes, while an
					// Integer 0 or a null value selects No.
					String yesSelected = isChecked(fieldUsage) ? "selected=\"selected\"" : "";
					// The same isChecked test as in view-only mode picks the option, so a Boolean
					// true or the configured true value selects Yes.
					String noSelected = isChecked(fieldUsage) ? "" : "selected=\"selected\"";
					// With size 1 the select shows as a drop-down, and the form posts the chosen
					// option's "Y" or "N" under the GUI name.
					return "<select size=\"1\" name=\"" + fieldUsage.getGuiName() + "\" >" +
							"<option " + yesSelected + " value=\"Y\">" + yes + "</option>" +
							"<option " + noSelected + " value=\"N\">" + no + "</option>" +
							"</select>";
				} else if (GuiWidgetType.YES_NO_RADIO == widgetType) {
					if (value == null || StringUtils.isEmpty(value.toString())) {
						value = "N";
					}
					String yes = inRequestContext.getMessageTranslator().getMessage(PropertyKeyFactory.valueOf("choice.yes"));
					String no = inRequestContext.getMessageTranslator().getMessage(PropertyKeyFactory.valueOf("choice.no"));
					// Exactly one of the two radios is checked, and because they share the GUI
					// name, only the checked one's value is posted.
					String yesChecked = isChecked(fieldUsage) ? "checked=\"checked\"" : "";
					String noChecked = isChecked(fieldUsage) ? "" : "checked=\"checked\"";
					return "<input type=\"radio\" name=\"" + fieldUsage.getGuiName() + "\" value=\"Y\" " + yesChecked + ">" + yes + " </input>" +
							"<input type=\"radio\" name=\"" + fieldUsage.getGuiName() + "\" value=\"N\" " + noChecked + ">" + no + " </input>";
				}
			} else if (fieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY) {
				// A false value renders an empty string, and no hidden field is written in this
				// mode.
				return isChecked(fieldUsage) ? "<p align=\"center\"><b>&#183;</b></p>" : "";
			} else if (fieldUsage.getDisplayMode() == DisplayMode.HIDDEN) {
				return "";
			} else {
				// An unrecognised mode is logged and falls through to the null return.
				LOGGER.error("Unknown display mode for field " + fieldUsage.getFieldId() + " in mode "
						+ fieldUsage.getDisplayMode());
			}
		}
		return null;
	}

	private static final Widget  INSTANCE = new BooleanRadioWidget();
	private static final Logger LOGGER = Logger.getLogger(BooleanRadioWidget.class);

}
