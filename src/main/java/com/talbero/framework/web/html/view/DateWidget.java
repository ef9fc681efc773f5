/*
 * Renders a date field in one of three display modes, using the input ids and names from
 * DateTimeWidgetBase. Editable mode builds a table with a text input for the date. When the
 * locale's short date pattern is known to getJSCalendarDateFormat, it adds a calendar icon that
 * opens the popup on that input. View-only and hidden modes write hidden date and time inputs so
 * that interpret can rebuild the value on submission, and view-only also shows the formatted date.
 * Any other mode, or a model that is not a FieldUsage, yields null.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.GuiWidgetSubtype;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.OutputFormatter;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;

import java.text.DateFormat;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DateWidget extends DateTimeWidgetBase {

	public String render(WebRequestContext inRequestContext, WidgetModel inModel) {

        if (inModel instanceof FieldUsage) {

            FieldUsage fieldUsage = (FieldUsage) inModel;
            // The date-only string feeds the editable input and the hidden date input, as interpret
            // appends the hidden time input to it.
			String dateStrValue =  getDateStrValue(inRequestContext,fieldUsage,true);
			// The time string only goes into the hidden inputs of the view-only and hidden modes;
			// editable mode writes no time input.
			String timeStrValue = getTimeStrValue(inRequestContext,fieldUsage);

			if (fieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {
				Locale locale = inRequestContext.getLocale();
				// A null request locale falls back to the JVM default, logged at info level, but
				// only for choosing the calendar pattern.
				if (locale == null) {
					locale = Locale.getDefault();
					LOGGER.info("Using default locale instead of context locale.");
				}

				// The SHORT date pattern of the locale decides whether the calendar popup is
				// offered.
				DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, locale);

				// The calendar popup is only offered for date patterns it understands
				String format = getJSCalendarDateFormat(df);
				boolean shouldDisplayCalendar = (format != null);

				StringBuilder sb = new StringBuilder();

				sb.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n");
				sb.append("<tr>\n");
				sb.append("<td\nstyle=\"text-align:left;width:100%;\">");
				sb.append("<input\nclass=\"txtInput\" type=\"text\"");

				// The id and name come from DateTimeWidgetBase, so interpret reads this input back
				// as the date part.
				String textInputId = getDateInputId(fieldUsage.getGuiId());
				String dateInputName = getDateInputName(fieldUsage.getGuiId());

				// Check for text onchange
				String onChange = null;
				// The onchange attribute is cast to String, so it must be stored as a String.
				if (fieldUsage.getAttribute("onchange") != null)
					onChange = (String)fieldUsage.getAttribute("onchange");

				sb.append(" name=\"").append(dateInputName).append("\" ");
				sb.append("id=\"").append(textInputId).append("\"");

				// A null or empty onchange leaves the attribute out of the tag.
				if (!StringUtils.isEmpty(onChange)) {
					sb.append(" onChange=\"").append(onChange).append("\" ");
				}
				// The date text is HTML-escaped, and an absent value shows as an empty input.
				sb.append(" value=\"").append(StringEscapeUtils.escapeHtml(dateStrValue)).append("\">\n");
				sb.append("</td>\n");

				if (shouldDisplayCalendar) {
					sb.append("<td\nstyle=\"text-align:middle\" align=\"center\">");
					sb.append("<a\nhref=\"javascript:void(0);\"");
					sb.append("\nonmouseover=\"if (timeoutId) clearTimeout(timeoutId);window.status='Show Calendar';return true;\"");
					sb.append("\nonmouseout=\"if (timeoutDelay) navisCalendarTimeout(event);window.status=''\"");
					// The popup receives the text input's id, which ties it to this one input.
					sb.append("\nonClick=\"NavisCalendar.show(event,'").append(textInputId).append("');return false;\">");
					sb.append("<img\nsrc=\"../../common/images/icons/calendar.gif\"");
					sb.append("\nwidth=\"20\"");
					sb.append("\nheight=\"20\"");
					sb.append("\nborder=\"0\"");
					sb.append("\nstyle=\"vertical-align:middle;padding:0px 3px;\">");
					sb.append("</a>");
					sb.append("</td>\n");

				}
				sb.append("</tr>\n");
				sb.append("</table>");
				return sb.toString();
			}
			else if (fieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY) {
				String timeInputName = getTimeInputName(fieldUsage.getGuiId());
				String dateInputName = getDateInputName(fieldUsage.getGuiId());
				// Writing both hidden inputs lets interpret find the date and time on the next
				// submit, just as for an edited field.
				String hiddenStr = RenderUtils.renderFieldHidden(dateInputName, dateStrValue) + RenderUtils.renderFieldHidden(timeInputName, timeStrValue);
				GuiWidgetSubtype widgetSubtype = fieldUsage.getWidgetSubType();
				// The visible text formats the raw field value with the field's own widget
				// subtype, not SHORT, so it can differ from the hidden date string.
				String formattedStr = OutputFormatter.objectToDateString(fieldUsage.getValue(), inRequestContext.getLocale(), widgetSubtype);
				// If formatting yields null, only the hidden inputs are returned.
				return hiddenStr + (formattedStr != null ? StringEscapeUtils.escapeHtml(formattedStr) : "");
			}
			else if(fieldUsage.getDisplayMode() == DisplayMode.HIDDEN){
				String timeInputName = getTimeInputName(fieldUsage.getGuiId());
				String dateInputName = getDateInputName(fieldUsage.getGuiId());
				return RenderUtils.renderFieldHidden(dateInputName, dateStrValue) + RenderUtils.renderFieldHidden(timeInputName, timeStrValue);
			}else {
				// The error is logged and the method falls through to return null.
				LOGGER.error("Unknown display mode for field " + fieldUsage.getFieldId() + " in mode " + fieldUsage.getDisplayMode());
			}
		}
		return null;
	}

	private static final Logger LOGGER = Logger.getLogger(DateWidget.class);

}
