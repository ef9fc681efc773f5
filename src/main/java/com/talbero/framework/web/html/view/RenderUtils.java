package com.talbero.framework.web.html.view;

import com.talbero.framework.presentation.metafields.FieldUsage;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * Static helpers that build HTML fragments as strings. Only the value text is passed through
 * ResponseUtils.filter. Names, style, onChange and suffix are appended exactly as given.
 */
public class RenderUtils {

  /**
   * Holds only static methods, so it is never instantiated.
   */
  private RenderUtils() {
  }

/* - - - - - - - - - - - - - - - - - - - - - - - - -
   * "Hidden" stuff
   * - - - - - - - - - - - - - - - - - - - - - - - - - */

  /**
   * Renders the hidden input field for the value of a given Field Usage.
   *
   * @param inFieldModel takes model to extract the name from
   * @param inValue      value to be used in the output
   * @return String
   */

  public static String renderFieldHidden(FieldUsage inFieldModel, String inValue) {
    // The name comes from the model's GUI name. The tests expect output such as name="value(ndp)".
    return renderFieldHidden(inFieldModel.getGuiName(), inValue);

  }

  /**
   * Renders the hidden input field for the given name/value pair. This
   * method is needed because the name on the hidden field may not be the
   * same as the field's "GUI name".
   *
   * @param inName  html name of the field to render
   * @param inValue value to be used in the output
   * @return String
   */

  public static String renderFieldHidden(String inName, String inValue) {
    StringBuilder out = new StringBuilder();
    out.append("<input type=\"hidden\" name=\"");
    out.append(inName);
    out.append("\" ");
    out.append("value=\"");
    // The value is HTML-escaped, so "& d p" is written as "&amp; d p". The name on the line above
    // is written unescaped.
    out.append(ResponseUtils.filter(inValue));
    out.append("\" />");
    return out.toString();
  }

/* - - - - - - - - - - - - - - - - - - - - - - - - -
   * "Text Input" stuff
   * - - - - - - - - - - - - - - - - - - - - - - - - - */

  /**
   * Renders the html for an HTML text input typically used for data entry.
   * Depending on the size of the input it render either a single line text
   * input or a multi line text entry. It will pre-populate the input with a
   * default value if passed one. If the size or max length is not needed
   * pass -1 for the value to ignore it and have the default value be used.
   * Note. the height parameter must be specified for multi-line edit boxes.
   *
   * @param inHtmlName  name for the HTML element
   * @param inWidth     number of characters wide the input should be (-1 ignores)
   * @param inHeight    number of lines of text the input should be (1 or less is single line)
   * @param inMaxLength max characters long to allow the input to get (-1 ignores)
   * @param inOnChange  value to insert for the onChange JavaScript event
   * @param inValue     value to prepopulate the input with
   * @return String html for the Text entry
   */

  public static String renderTextEntry(String inHtmlName,
                                       int inWidth,
                                       int inHeight,
                                       int inMaxLength,
                                       String inOnChange,
                                       String inValue) {
    StringBuilder sout = new StringBuilder();

    // Any height of 1 or less, including 0 and negative values, produces a single-line input, even
    // when the value contains newlines.
    if (inHeight <= 1) {
      sout.append(renderTextInput(inHtmlName, inWidth, inMaxLength, inOnChange, inValue));
    } else {
      // A textarea needs a column count, so a width below 1 becomes 100 columns. The single-line
      // path leaves out size instead.
      int width = (inWidth < 1) ? 100 : inWidth;

      sout.append("<textarea name=\"");
      sout.append(inHtmlName);
      sout.append("\" cols=\"");
      sout.append(width);
      sout.append("\" rows=\"");
      sout.append(inHeight);
      sout.append("\" ");
      String maxLength = "";
      // Only a positive max length adds the attribute. Otherwise nothing is written in its place.
      if (inMaxLength > 0) {
        maxLength = "maxlength=\"" + inMaxLength + "\" ";
      }
      sout.append(maxLength);
      sout.append("class=\"textArea\">");

      // A null or empty value leaves the textarea body empty: "<textarea ...></textarea>".
      if (!StringUtils.isEmpty(inValue)) {
        sout.append(ResponseUtils.filter(inValue));
      }
      sout.append("</textarea>");
    }
    return sout.toString();
  }

  /**
   * Renders the html for a single line text input. It will pre-populate
   * the input with a default value if passed one. If the size or max length
   * are not needed pass -1 for the value to ignore it and have the default
   * value be used.
   *
   * @param inHtmlName  name for the HTML element
   * @param inWidth     number of characters wide the input should be (-1 ignores)
   * @param inMaxLength max characters long to allow the input to get (-1 ignores)
   * @param inOnChange  value to insert for the onChange JavaScript event
   * @param inValue     value to pre populate the input with
   * @return String html single line text input
   */
  public static String renderTextInput(String inHtmlName, int inWidth,
                                       int inMaxLength, String inOnChange, String inValue) {
    return renderTextInput(inHtmlName, inWidth, inMaxLength, inOnChange, null, inValue);
  }

  /**
   * This is the same as the five-argument overload, plus an optional inline style. A null or empty
   * style is left out.
   */
  public static String renderTextInput(String inHtmlName, int inWidth,
                                       int inMaxLength, String inOnChange, String inStyle, String inValue) {
    StringBuilder sout = new StringBuilder();
    sout.append("<input type=\"text\" class=\"txtInput\" name=\"");
    sout.append(inHtmlName);
    sout.append("\" ");
    // Attributes always come in this order: size, maxlength, style, onChange, value, each followed
    // by one space. The tests compare exact strings, so changing the order breaks them.
    if (inWidth > 0) {
      sout.append("size=\"");
      sout.append(inWidth);
      sout.append("\" ");
    }
    if (inMaxLength > 0) {
      sout.append("maxlength=\"");
      sout.append(inMaxLength);
      sout.append("\" ");
    }

    if (StringUtils.isNotEmpty(inStyle)) {
      sout.append("style=\"").append(inStyle).append("\" ");
    }

    if (!StringUtils.isEmpty(inOnChange)) {
      sout.append("onChange=\"");
      sout.append(inOnChange);
      sout.append("\" ");
    }

    // A null or empty value leaves out the value attribute entirely rather than writing value="".
    if (!StringUtils.isEmpty(inValue)) {
      sout.append("value=\"");
      sout.append(ResponseUtils.filter(inValue));
      sout.append("\" ");
    }
    sout.append("/>");
    return sout.toString();
  }


  /**
   * Render a single line text input with an additional field attached.
   *
   * @param inHtmlName  name for the HTML element
   * @param inWidth     number of characters wide the input should be (-1 ignores)
   * @param inMaxLength max characters long to allow the input to get (-1 ignores)
   * @param inOnChange  value to insert for the onChange JavaScript event
   * @param inValue     value to pre populate the input with
   * @param inSuffix    string to put at the end of the input field
   * @return String html single line text input
   */
  public static String renderTextInputWithSuffix(String inHtmlName, int inWidth,
                                                 int inMaxLength, String inOnChange, String inValue,
                                                 String inSuffix) {
    // 200 is only the initial buffer capacity. Longer output still grows the buffer.
    StringBuilder sout = new StringBuilder(200);
    sout.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n<tr>\n");
    sout.append("<td width=\"100%\">");
    sout.append(renderTextInput(inHtmlName, inWidth, inMaxLength, inOnChange, null, inValue));
    sout.append("</td>");
    sout.append("<td width=\"15px\">");
    // The suffix is inserted unescaped so that it can carry markup, for example "&nbsp;$".
    sout.append(inSuffix);
    sout.append("</td>");
    sout.append("</tr></table>");
    return sout.toString();
  }

/* - - - - - - - - - - - - - - - - - - - - - - - - -
   * Parts of list output
   * - - - - - - - - - - - - - - - - - - - - - - - - - */

  /**
   * Renders an open row tag. The style is "even" if the int value is
   * even and "odd" if the int is odd.
   *
   * @param inRowIndex Index row rendering.
   * @return String Html for opening the row TR tag
   */
  public static String renderTrTag(int inRowIndex) {
    // Index 0 gives "even" and 1 gives "odd". A negative odd index gives -1 % 2 == -1, which is
    // not 0, so it is still "odd".
    return renderTrTag((inRowIndex % 2 == 0) ? "even" : "odd");
  }

  /**
   * Renders an open row tag with the style specified.
   *
   * @param inStyleClass with the style for the class attribute
   * @return String html for TR tag
   */
  public static String renderTrTag(String inStyleClass) {
    // A null or empty class produces a bare "<tr>" with no class attribute.
    if (StringUtils.isEmpty(inStyleClass)) {
      return "<tr>";
    } else {
      return "<tr class=\"" + inStyleClass + "\">";
    }
  }

}
