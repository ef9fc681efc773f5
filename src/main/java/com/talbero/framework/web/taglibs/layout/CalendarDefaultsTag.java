/*
 * Writes one script block that sets up the calendar widget for the request's locale. It first
 * writes an optional date format override derived from the locale's short date format. It then
 * writes the localized day names, month names and today label, each taken from the request's
 * message translator.
 */
package com.talbero.framework.web.taglibs.layout;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.html.view.DateTimeWidgetBase;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class CalendarDefaultsTag extends TagSupport {


	@Override
	public int doEndTag() throws JspException {

		// Locale and messages come from the context built for this request, so each page gets its
		// own language.
		RequestContext rc = WebRequestContextFactory.getInstance().getWebRequestContext(pageContext.getRequest());
		Locale locale = rc.getLocale();
		// With no locale in the context, the JVM default locale is used and the fallback is logged
		// at info level.
		if (locale == null) {
			locale = Locale.getDefault();
			LOGGER.info("Using default locale instead of context locale.");
		}

		// SHORT gives the most compact numeric pattern for the locale, for example M/d/yy for
		// Locale.US.
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		String format = DateTimeWidgetBase.getJSCalendarDateFormat(df);

		try {
			JspWriter out = pageContext.getOut();
			out.print("<script type=\"text/javascript\">\n");
			// A null result from the conversion writes no dateFormatOverride line at all.
			if (format != null) {
				out.print("  var dateFormatOverride = '" + format + "';\n");
			}

			MessageTranslator mt = rc.getMessageTranslator();

			// Day names run from Sunday through Saturday, so array index 0 is Sunday. The variable
			// is assigned without var and so becomes a global.
			out.print("overrideDaysOfWeek = new Array ("
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_DAYS_SU))
					+ "',"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_DAYS_MO))
					+ "',"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_DAYS_TU))
					+ "',"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_DAYS_WE))
					+ "',"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_DAYS_TH))
					+ "',"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_DAYS_FR))
					+ "',"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_DAYS_SA))
					+ "')\n");

			// Twelve month names, with January at index 0. The embedded line breaks only split the
			// argument list and do not change the array.
			out.print("overrideMonths = new Array ("
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_MONTHS_JANUARY))
					+ "',"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_MONTHS_FEBRUARY))
					+ "',"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_MONTHS_MARCH))
					+ "',"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_MONTHS_APRIL))
					+ "',\n"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_MONTHS_MAY))
					+ "',"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_MONTHS_JUNE))
					+ "',"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_MONTHS_JULY))
					+ "',"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_MONTHS_AUGUST))
					+ "',\n"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_MONTHS_SEPTEMBER))
					+ "',"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_MONTHS_OCTOBER))
					+ "',"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_MONTHS_NOVEMBER))
					+ "',"
					+ "    '"
					+ StringEscapeUtils.escapeJavaScript(mt.getMessage(FrameworkPropertyKeys.CALENDAR_MONTHS_DECEMBER))
					+ "');\n");
			// The messages are escaped for the single-quoted script strings they are placed in.
			out.print("overrideTodayStr = '" + StringEscapeUtils.escapeJavaScript(rc.getMessageTranslator().getMessage(FrameworkPropertyKeys.CALENDAR_DAYS_TODAY)) + "';");
			out.print("</script>");
		} catch (IOException ioe) {
			// Any write failure is wrapped in a JspException, which ends the tag and keeps the
			// cause.
			throw new JspException(ioe);
		}
		// TagSupport's default end result, EVAL_PAGE, lets the rest of the page run.
		return super.doEndTag();
	}

	private static final Logger LOGGER = Logger.getLogger(CalendarDefaultsTag.class);
}
