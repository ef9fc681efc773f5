/*
 * Base for widgets that edit a date-time field as two form inputs: a date input keyed by the
 * field's qualified id, and a time input keyed by that id plus "TextTime". On submission,
 * interpret reads both inputs from the form submission and marks the time input temporary. It then
 * joins them through DateUtil into one string, or returns null when both are empty. For display,
 * getDateStrValue and getTimeStrValue turn the field's current value into the text for each input.
 * That value may be empty, an already combined string, a Calendar or another object.
 * getJSCalendarDateFormat maps a fixed list of SimpleDateFormat patterns to the pattern syntax the
 * calendar popup uses.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.GuiWidgetSubtype;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldDictionaryAware;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.OutputFormatter;
import com.talbero.framework.presentation.util.FormModel;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.DateUtil;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.util.FormSubmission;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

public abstract class DateTimeWidgetBase extends WidgetBase implements MetafieldDictionaryAware {

	/**
	 * Combines the submitted date and time inputs into a single value.
	 * 
	 * @see com.talbero.framework.web.html.view.WidgetBase#interpret(com.talbero.framework.web.context.WebRequestContext,
	 *      com.talbero.framework.metafields.MetafieldId, java.lang.String)
	 */
	public String interpret(WebRequestContext inWebRequestContext, MetafieldId inFieldId, String inValueStr)
			throws BizViolation {

		// The date input reuses the qualified id as is, while the time input appends "TextTime",
		// so these lookups only find values when the inputs were rendered with the names built by
		// the same methods.
		String dateInputId = getDateInputId(inFieldId.getQualifiedId());
		String timeInputId = getTimeInputId(inFieldId.getQualifiedId());
		FormSubmission formSubmission = inWebRequestContext.getFormSubmission();
		String dateStr = formSubmission.getMasterValueAsString(dateInputId);
		String timeStr = formSubmission.getMasterValueAsString(timeInputId);
		// A missing time input is treated as an empty time, so a date alone can still be combined;
		// only the time gets this default.
		if (timeStr == null)
			timeStr = "";

		// Mark the time value as temporary so that it does not get assigned.
		formSubmission.markAsTemporaryValue(timeInputId);

		// StringUtils.isEmpty is true for null as well as "", so a form with neither input present
		// also yields null.
		if (StringUtils.isEmpty(dateStr) && StringUtils.isEmpty(timeStr))
			return null;

		// inValueStr is not used; the result is built only from the two submitted inputs.
		return DateUtil.createGoofyDateTimeFormat(dateStr, timeStr);
	}

	/**
	 * Example: for qualified id "order.due", the date id is "order.due" and the time id is
	 * "order.dueTextTime".
	 */
	protected String getDateInputId(String inFieldId) {
		return inFieldId;
	}

	protected String getTimeInputId(String inFieldId) {
		return inFieldId + "TextTime";
	}

	/**
	 * The name wraps the id, e.g. "value(order.due)", and goes through getDateInputId, so a
	 * subclass override of the id also changes the name.
	 */
	protected String getDateInputName(String inFieldId) {
		return "value(" + getDateInputId(inFieldId) + ")";
	}
	
	protected String getTimeInputName(String inFieldId) {
		return "value(" + getTimeInputId(inFieldId) + ")";
	}


	public IMetafieldDictionary getMetafieldDictionary() {
		return _metafieldDictionary;
	}

	public void setMetafieldDictionary(IMetafieldDictionary inMetafieldDictionary) {
		_metafieldDictionary = inMetafieldDictionary;
	}

	/**
	 * @param inRequestContext the web request context
	 * @param inFieldUsage the field usage
	 */
	@Nullable
	protected String getDateStrValue(WebRequestContext inRequestContext, FieldUsage inFieldUsage) {
		// Passes inDateOnly as false, so a Calendar value is shown with both date and time.
		return getDateStrValue(inRequestContext,inFieldUsage,false);
	}

	@Nullable
	protected String getDateStrValue(WebRequestContext inRequestContext, FieldUsage inFieldUsage,boolean inDateOnly) {

		// The time input id is only needed to test whether the form model holds a value for it.
		String timeInputId = getTimeInputId(inFieldUsage.getGuiId());


		String dateStrValue = null;
		// Check the value. If it is not present, then use an empty string.
		Object value = inFieldUsage.getValue();
		FormModel formModel = inFieldUsage.getFormModel();

		// Whitespace-only strings count as empty here, while getTimeStrValue treats only
		// zero-length strings as empty; e.g. "  " gives "" here but is passed to OutputFormatter
		// there.
		if (value == null || (value instanceof String) && StringUtils.isBlank((String)value)) {
			dateStrValue = "";
		} else if (value instanceof String && DateUtil.isGoofyDateTimeFormat((String) value)) {
			// If the value is a pre-validate string take advantage of already formatted data
			dateStrValue = DateUtil.getDateFromGoofyFormat((String) value);
		} else if ((value instanceof String) && formModel != null && formModel.getFieldValue(timeInputId) != null) {
			// A plain string is kept as is when the form model also holds a value under the time
			// input id.
			dateStrValue = value.toString();
		} else if (value instanceof Calendar) {
			// With inDateOnly the Calendar shows only its date part; otherwise it shows date and
			// time, both in SHORT style with the request locale.
			if (inDateOnly) {
				dateStrValue = OutputFormatter.objectToDateString(value, inRequestContext.getLocale(), GuiWidgetSubtype.SHORT);
			} else {
				dateStrValue = OutputFormatter.objectToDateTimeString(value, inRequestContext.getLocale(), GuiWidgetSubtype.SHORT);
			}
		} else {
			// Any other non-null value, including a string that none of the earlier branches took,
			// is formatted as a short date.
			dateStrValue = OutputFormatter.objectToDateString(value, inRequestContext.getLocale(), GuiWidgetSubtype.SHORT);
		}
		return dateStrValue;
	}
	
	@Nullable
	protected String getTimeStrValue(WebRequestContext inRequestContext, FieldUsage inFieldUsage) {
		String timeStrValue;

		// Check the value. If it is not present, then use an empty string.
		Object value = inFieldUsage.getValue();
		// Null and zero-length strings give an empty time.
		if (value == null || ((value instanceof String) && StringUtils.isEmpty((String) value))) {
			timeStrValue = "";
		}else if (value instanceof String && DateUtil.isGoofyDateTimeFormat((String) value)) {
			// If the value is a pre-validate string take advantage of already formatted data
			timeStrValue = DateUtil.getTimeFromGoofyFormat((String) value);
		}
		else {
			// Calendars and any other value go through OutputFormatter as a SHORT time in the
			// request locale.
			timeStrValue = OutputFormatter.objectToTimeString(value, inRequestContext.getLocale(), GuiWidgetSubtype.SHORT);
		}
		return timeStrValue;
	}

	@Nullable
	public static String getJSCalendarDateFormat(DateFormat inDateFormat) {
		String jsDateFormat = null;
		// Only a SimpleDateFormat exposes a pattern; any other DateFormat yields null.
		if (inDateFormat instanceof SimpleDateFormat) {
			SimpleDateFormat dateFormat = (SimpleDateFormat) inDateFormat;
			String format = dateFormat.toPattern();
			// Patterns must match exactly; e.g. "M/d/yyyy" becomes "mm/dd/yyyy", month letters
			// turn lowercase, and "MMM" becomes "mon".
			if (StringUtils.equals("MM/dd/yyyy", format) || StringUtils.equals("M/d/yyyy", format))
				jsDateFormat = "mm/dd/yyyy";    // For Calendar,  MM => mm, and yyyy => yyyy
			else if (StringUtils.equals("MM/dd/yy", format) || StringUtils.equals("M/d/yy", format))
				jsDateFormat = "mm/dd/yy"; // For Calendar, MM => mm, and yy => yy
			else if (StringUtils.equals("dd/MM/yyyy", format))
				jsDateFormat = "dd/mm/yyyy";
			else if (StringUtils.equals("dd/MM/yy", format) || StringUtils.equals("d/MM/yy", format)
							|| StringUtils.equals("d/M/yy", format) || StringUtils.equals("dd/M/yy", format))
				jsDateFormat = "dd/mm/yy";    // For Calendar, dd => dd, and MM => mm, and yy => yy
			else if (StringUtils.equals("MM-dd-yyyy", format))
				jsDateFormat = "mm-dd-yyyy";
			else if (StringUtils.equals("dd-MM-yyyy", format))
				jsDateFormat = "dd-mm-yyyy";
			else if (StringUtils.equals("yyyy-MM-dd", format) || StringUtils.equals("yy-MM-dd", format))
				jsDateFormat = "yyyy-mm-dd";
			else if (StringUtils.equals("MMM-dd-yyyy", format))
				jsDateFormat = "mon-dd-yyyy";
			else if (StringUtils.equals("dd-MMM-yyyy", format))
				jsDateFormat = "dd-mon-yyyy";
			else if (StringUtils.equals("MMddyyyy", format))
				jsDateFormat = "mmddyyyy";
		}

		// Null for any pattern not listed, which DateWidget uses to leave out the calendar popup.
		return jsDateFormat;
	}

	/**
	 * Held only for the getter and setter pair; no other method here reads it.
	 */
	private IMetafieldDictionary _metafieldDictionary;

}
