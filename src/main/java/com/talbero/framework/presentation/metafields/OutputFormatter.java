package com.talbero.framework.presentation.metafields;

import com.talbero.framework.metafields.GuiWidgetSubtype;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates and times for display in the style a widget subtype names (short, medium, long).
 */
public final class OutputFormatter {

	private OutputFormatter() {
	}

	/**
	 * @return the date part of a Date or Calendar in the locale's format, a String unchanged, "" for
	 * null and toString() for anything else
	 */
	public static String objectToDateString(Object inValue, Locale inLocale, GuiWidgetSubtype inSubtype) {
		Date date = toDate(inValue);
		if (date == null) {
			return toText(inValue);
		}
		return DateFormat.getDateInstance(getStyle(inSubtype), getLocale(inLocale)).format(date);
	}

	/**
	 * @return the time part of a Date or Calendar in the locale's format, otherwise as
	 * objectToDateString
	 */
	public static String objectToTimeString(Object inValue, Locale inLocale, GuiWidgetSubtype inSubtype) {
		Date date = toDate(inValue);
		if (date == null) {
			return toText(inValue);
		}
		return DateFormat.getTimeInstance(getStyle(inSubtype), getLocale(inLocale)).format(date);
	}

	/**
	 * @return the date and time of a Date or Calendar in the locale's format, otherwise as
	 * objectToDateString
	 */
	public static String objectToDateTimeString(Object inValue, Locale inLocale, GuiWidgetSubtype inSubtype) {
		Date date = toDate(inValue);
		if (date == null) {
			return toText(inValue);
		}
		int style = getStyle(inSubtype);
		return DateFormat.getDateTimeInstance(style, style, getLocale(inLocale)).format(date);
	}

	private static int getStyle(GuiWidgetSubtype inSubtype) {
		if (inSubtype == GuiWidgetSubtype.LONG) {
			return DateFormat.LONG;
		}
		if (inSubtype == GuiWidgetSubtype.MEDIUM) {
			return DateFormat.MEDIUM;
		}
		return DateFormat.SHORT;
	}

	private static Locale getLocale(Locale inLocale) {
		return inLocale == null ? Locale.getDefault() : inLocale;
	}

	private static Date toDate(Object inValue) {
		if (inValue instanceof Date) {
			return (Date) inValue;
		}
		if (inValue instanceof Calendar) {
			return ((Calendar) inValue).getTime();
		}
		return null;
	}

	private static String toText(Object inValue) {
		return inValue == null ? "" : inValue.toString();
	}
}
