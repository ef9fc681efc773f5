package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.GuiWidgetSubtype;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.OutputFormatter;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * A widget whose underlying model is a Date and a Time
 */
public class DateTimeWidget extends DateTimeWidgetBase {	

	/**
	 * Renders the widget to html
	 *
	 * @param inRequestContext the current request context
	 * @param inModel the associated model
	 *
	 * @return the html render for a widget model
	 * @see Renderable#render(com.talbero.framework.web.context.WebRequestContext,
	 * com.talbero.framework.presentation.widgets.WidgetModel)
	 */
	@Override
	public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
		// All names and string values below are computed before the display mode is checked.
		if (inModel instanceof FieldUsage) {

			FieldUsage fieldUsage = (FieldUsage) inModel;

			String textInputId = getDateInputId(fieldUsage.getGuiId());
			String dateInputName = getDateInputName(fieldUsage.getGuiId());
			String timeInputName = getTimeInputName(fieldUsage.getGuiId());
			String dateStrValue = getDateStrValue(inRequestContext, fieldUsage, true);
			String timeStrValue = getTimeStrValue(inRequestContext, fieldUsage);

			// Editable mode emits the date text input, a calendar link and the time text input, so
			// interpret combines the two submitted parts.
			if (fieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {
				StringBuilder sb = new StringBuilder();

				sb.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n");
				sb.append("<tr>\n");
				sb.append("<td\nstyle=\"text-align:left;width:100%;\">");
				sb.append("<input\nclass=\"txtInput\" type=\"text\"");
				sb.append(" name=\"").append(dateInputName).append("\" id=\"").append(textInputId);
				sb.append("\" value=\"").append(StringEscapeUtils.escapeHtml(dateStrValue)).append("\">\n");
				sb.append("</td>\n");
				sb.append("<td\nstyle=\"text-align:middle\" align=\"center\">");
				sb.append("<a\nhref=\"javascript:void(0);\"");
				sb.append("\nonmouseover=\"if (timeoutId) clearTimeout(timeoutId);window.status='Show Calendar';").append("return true;\"");
				sb.append("\nonmouseout=\"if (timeoutDelay) navisCalendarTimeout(event);window.status=''\"");
				// The calendar is bound to the input by textInputId, so this id must match the id
				// set on the input above.
				sb.append("\nonClick=\"NavisCalendar.show(event,'").append(textInputId).append("');return false;\">");
				// The icon path is relative to the current page, so it resolves only from pages
				// two levels below the common folder's parent.
				sb.append("<img\nsrc=\"../../common/images/icons/calendar.gif\"");
				sb.append("\nwidth=\"20\"");
				sb.append("\nheight=\"20\"");
				sb.append("\nborder=\"0\"");
				sb.append("\nstyle=\"vertical-align:middle;padding:0px 3px;\">");
				sb.append("</a>");
				sb.append("</td>\n");
				sb.append("<td><input\nclass=\"txtInput\" type=\"text\" name=\"").append(timeInputName);
				sb.append("\" value=\"").append(StringEscapeUtils.escapeHtml(timeStrValue)).append("\">\n</td>\n");
				sb.append("</tr>\n");
				sb.append("</table>");
				return sb.toString();
			} else if (fieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY) {
				// View-only posts the same two hidden fields as hidden mode, so the date and time
				// survive a submit even though they are not editable. The date field holds the date
				// alone, as interpret appends the time field to it.
				String hiddenStr = RenderUtils.renderFieldHidden(dateInputName, dateStrValue)
						+ RenderUtils.renderFieldHidden(timeInputName, timeStrValue);
                GuiWidgetSubtype widgetSubtype = fieldUsage.getWidgetSubType();
                // The visible text is formatted from the raw value using the locale and widget
                // subtype, not from the hidden strings, and is HTML-escaped.
                String formattedStr = OutputFormatter.objectToDateTimeString(fieldUsage.getValue(),
						inRequestContext.getLocale(), widgetSubtype);
				return hiddenStr + StringEscapeUtils.escapeHtml(formattedStr);
			} else if (fieldUsage.getDisplayMode() == DisplayMode.HIDDEN) {
				return RenderUtils.renderFieldHidden(dateInputName, dateStrValue)
						+ RenderUtils.renderFieldHidden(timeInputName, timeStrValue);
			} else {
				LOGGER.error("Unknown display mode for field " + fieldUsage.getFieldId() + " in mode "
						+ fieldUsage.getDisplayMode());
			}
		}
		// Reached for non-FieldUsage models and unknown display modes.
		return null;
	}
	//-------------------------------------------------------------------------
	// Static variables
	//-------------------------------------------------------------------------
	private static final Logger LOGGER = Logger.getLogger(DateTimeWidget.class);
}
