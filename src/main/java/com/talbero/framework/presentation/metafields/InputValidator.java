package com.talbero.framework.presentation.metafields;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.DateUtil;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.util.FormSubmission;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Checks and converts the texts users enter for the fields of a metafield dictionary.
 */
public class InputValidator {

	protected InputValidator(IMetafieldDictionary inMetafieldDictionary) {
		_metafieldDictionary = inMetafieldDictionary;
	}

	/**
	 * @param inMetafieldDictionary the dictionary of the fields to check
	 * @return a validator for that dictionary
	 */
	public static InputValidator getInputValidator(IMetafieldDictionary inMetafieldDictionary) {
		return new InputValidator(inMetafieldDictionary);
	}

	/**
	 * Interprets a submitted field with the widget its metafield names (which may read other inputs
	 * of the submitted form), then checks and converts the result.
	 *
	 * @return the value to store for the field
	 * @throws BizViolation if the input is not valid for the field
	 */
	public Object validateInputField(WebRequestContext inRequestContext, FormSubmission inFormSubmission,
	                                 String inFieldId, String inValue) throws BizViolation {
		MetafieldId metafieldId = MetafieldIdFactory.valueOf(inFieldId);
		Metafield metafield = _metafieldDictionary.findMetafield(metafieldId);
		String interpreted = RenderController.interpret(inRequestContext, metafieldId, inValue);
		return RenderController.validateAndConvert(inRequestContext, _metafieldDictionary, metafield, metafieldId, interpreted);
	}

	/**
	 * Converts an input to the class of the field's values: a number (grouping commas ignored), a
	 * boolean (true, Y, yes or on), a date (in the locale's short format, or a date and a time as
	 * "|date|time") or the text itself. Fields without a metafield keep the text.
	 *
	 * @return the converted value, null for an empty input
	 * @throws BizViolation if the input is not valid for the field
	 */
	public Object validateAndConvert(RequestContext inRequestContext, Metafield inMetafield, MetafieldId inMetafieldId,
	                                 String inValue) throws BizViolation {
		if (StringUtils.isBlank(inValue)) {
			return null;
		}
		Class valueClass = inMetafield == null ? String.class : inMetafield.getValueClass();
		String value = inValue.trim();
		try {
			if (Long.class.equals(valueClass)) {
				return Long.valueOf(StringUtils.remove(value, ','));
			}
			if (Double.class.equals(valueClass)) {
				return Double.valueOf(StringUtils.remove(value, ','));
			}
			if (Boolean.class.equals(valueClass)) {
				return Boolean.valueOf("true".equalsIgnoreCase(value) || "Y".equalsIgnoreCase(value)
						|| "yes".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value));
			}
			if (Date.class.equals(valueClass)) {
				return toDate(inRequestContext, value);
			}
		} catch (NumberFormatException e) {
			throw invalidValue(inMetafieldId, inValue, e);
		} catch (ParseException e) {
			throw invalidValue(inMetafieldId, inValue, e);
		}
		return inValue;
	}

	private static Date toDate(RequestContext inRequestContext, String inValue) throws ParseException {
		Locale locale = inRequestContext == null || inRequestContext.getLocale() == null ? Locale.getDefault() : inRequestContext.getLocale();
		String dateStr = inValue;
		String timeStr = null;
		if (DateUtil.isGoofyDateTimeFormat(inValue)) {
			dateStr = DateUtil.getDateFromGoofyFormat(inValue).trim();
			timeStr = DateUtil.getTimeFromGoofyFormat(inValue).trim();
			if (dateStr.length() == 0) {
				return null;
			}
		}
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		dateFormat.setLenient(false);
		Date date = dateFormat.parse(dateStr);
		if (StringUtils.isEmpty(timeStr)) {
			return date;
		}
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
		timeFormat.setLenient(false);
		Calendar time = Calendar.getInstance();
		time.setTime(timeFormat.parse(timeStr));
		Calendar result = Calendar.getInstance();
		result.setTime(date);
		result.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
		result.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
		return result.getTime();
	}

	private static BizViolation invalidValue(MetafieldId inMetafieldId, String inValue, Exception inCause) {
		return BizViolation.create(FrameworkPropertyKeys.CRUD__INVALID_FIELD_VALUE, inCause, null, inMetafieldId, new Object[]{inValue});
	}

	private final IMetafieldDictionary _metafieldDictionary;
}
