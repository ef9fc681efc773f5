/*
 * Renders, and reads back from the form, a field whose value is a time carried together with its
 * date. When rendering, the date and time strings come from the base class helpers and go into two
 * inputs named from the field's GUI id. The date is always a hidden input; the time is a visible
 * text input when editable, or a hidden input plus a locale-formatted time when view only. When
 * the form comes back, interpret reads both inputs from the submission by ids built from the
 * qualified metafield id and joins them into one string through DateUtil.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.GuiWidgetSubtype;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.OutputFormatter;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.DateUtil;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.util.FormSubmission;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.util.ResponseUtils;

public class TimeWidget extends DateTimeWidgetBase {
  @Override
  public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
    if (inModel instanceof FieldUsage) {
      FieldUsage fieldUsage = (FieldUsage) inModel;

      String dateStrValue = getDateStrValue(inRequestContext, fieldUsage);
      String timeStrValue = getTimeStrValue(inRequestContext, fieldUsage);

      Object value = fieldUsage.getValue();
      // A null value or an empty string clears both parts, so the inputs render empty whatever the
      // base helpers produced.
      if (value == null || (value instanceof String && StringUtils.isEmpty((String) value))) {
        timeStrValue = "";
        dateStrValue = "";
      }

      if (fieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {
        String timeInputName = getTimeInputName(fieldUsage.getGuiId());
        String dateInputName = getDateInputName(fieldUsage.getGuiId());

        StringBuilder sb = new StringBuilder();
        // The date is kept as a hidden input so that it goes back with the form next to the edited
        // time, and interpret reads both.
        sb.append(RenderUtils.renderFieldHidden(dateInputName, dateStrValue));
        sb.append("<input\n");
        sb.append("class=\"txtInput\" type=\"text\"");
        // The time value is escaped here by hand; the date goes through renderFieldHidden, which
        // escapes it as well.
        sb.append(" name=\"").append(timeInputName).append("\" value=\"").append(ResponseUtils.filter(timeStrValue)).append("\">");
        return sb.toString();
      } else if (fieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY) {
        String timeInputName = getTimeInputName(fieldUsage.getGuiId());
        String dateInputName = getDateInputName(fieldUsage.getGuiId());

        String hiddenStr = RenderUtils.renderFieldHidden(dateInputName, dateStrValue) +
                           RenderUtils.renderFieldHidden(timeInputName, timeStrValue);

        GuiWidgetSubtype widgetSubtype = fieldUsage.getWidgetSubType();
        // The visible text is formatted from the raw field value and the request locale, not from
        // timeStrValue, so the empty-value check above does not affect it.
        String formattedStr =
                OutputFormatter.objectToTimeString(fieldUsage.getValue(), inRequestContext.getLocale(), widgetSubtype);

        return hiddenStr + formattedStr;
      } else if (fieldUsage.getDisplayMode() == DisplayMode.HIDDEN) {
        String timeInputName = getTimeInputName(fieldUsage.getGuiId());
        String dateInputName = getDateInputName(fieldUsage.getGuiId());

        return RenderUtils.renderFieldHidden(dateInputName, dateStrValue) +
                           RenderUtils.renderFieldHidden(timeInputName, timeStrValue);
      } else {
        // Any other display mode is only logged, and the method falls through to return null.
        LOGGER.error("Unknown display mode for field " + fieldUsage.getFieldId() +
                     " in mode " + fieldUsage.getDisplayMode());
      }
    }
    return null;
  }

  /**
   * Interprets the date and time inputs of the html form for the field and combines them into one
   * date-time string.
   *
   * @param inWebRequestContext the http request and server environment for the request
   * @param inFieldId           the field to be interpreted
   * @param inValueStr           the value of the form field that was contained in the result submission
   * @return result
   * @throws com.talbero.framework.util.BizViolation
   *          thrown if the result for the field is invalid
   */
  @Override
  public String interpret(WebRequestContext inWebRequestContext, MetafieldId inFieldId, String inValueStr)
          throws BizViolation {
    // These ids come from the qualified metafield id, while render names its inputs from the GUI
    // id.
    String dateInputId = getDateInputId(inFieldId.getQualifiedId());
    String timeInputId = getTimeInputId(inFieldId.getQualifiedId());

    FormSubmission formSubmission = inWebRequestContext.getFormSubmission();

    String dateStr = formSubmission.getMasterValueAsString(dateInputId);
    String timeStr = formSubmission.getMasterValueAsString(timeInputId);
    // A missing time becomes an empty string; a missing date is passed on as null.
    if (timeStr == null) timeStr = "";

    // Only the time input is marked as temporary; the date input is left as it is in the
    // submission.
    formSubmission.markAsTemporaryValue(timeInputId);

    return DateUtil.createGoofyDateTimeFormat(dateStr, timeStr);
  }


  private static final Logger LOGGER = Logger.getLogger(TimeWidget.class);
}
