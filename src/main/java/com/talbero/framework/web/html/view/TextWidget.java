/*
 * Renders a field usage as HTML text according to its display mode, handing the markup itself to
 * RenderUtils. The value is first turned into display text by getValueStringForDisplay. An
 * editable field then becomes a single-line input, or goes through renderTextEntry when its height
 * is not 1. A view-only field becomes a hidden input followed by escaped visible text, and a
 * hidden field becomes only the hidden input. One shared instance is handed out by getInstance.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.IValidationModel;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.presentation.internationalization.MessageTranslatorUtils;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.util.ResponseUtils;
import org.jetbrains.annotations.Nullable;

public class TextWidget extends WidgetBase {

  /**
   * Returns the one instance created when the class is initialized; the protected constructor
   * allows subclasses, but callers here share this object.
   */
  public static Widget getInstance() {
    return INSTANCE;
  }

  protected TextWidget() {
  }

  /**
   * Turns the raw field value into the text placed in the HTML; a null value gives an empty string
   * without calling the translator. Subclasses can override it to change the displayed text, since
   * render always goes through it.
   */
  @Nullable
  protected String getValueStringForDisplay(WebRequestContext inRequestContext, WidgetModel inModel, Object inValue) {
    String valueStr = "";
    if (inValue != null) {
      valueStr = MessageTranslatorUtils.translateParameter(inRequestContext, inValue);
    }
    return valueStr;
  }

  @Override
  public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
    // Any model that is not a FieldUsage, and any unknown display mode, yields null.
    if (inModel instanceof FieldUsage) {
      FieldUsage fieldUsage = (FieldUsage) inModel;

      Object value = fieldUsage.getValue();
      String valueStr = getValueStringForDisplay(inRequestContext, inModel, value);

      if (fieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {
        String cssStyle = null;
        String onChange = null;
        if (fieldUsage.getAttribute("onchange") != null) {
          onChange = (String) fieldUsage.getAttribute("onchange");
        }

        // Only a height of exactly 1 takes this branch with the letter-case style; a height of 0
        // goes to renderTextEntry, which also renders a single-line input but without a style
        // attribute.
        if (fieldUsage.getHeight() == 1) {
          IMetafieldDictionary mfd = inRequestContext.getIMetafieldDictionary();
          Metafield metafield = mfd.findMetafield(fieldUsage.getMetafieldId());
          // The style only changes how the browser shows the text through CSS, not the characters
          // sent back. With no metafield, no validation entry, or a case other than upper or
          // lower, cssStyle stays null and no style attribute is written.
          if (metafield != null && metafield.getValidationEntry() != null) {
            IValidationModel.LetterCase letterCase = metafield.getValidationEntry().getCase();
            if (IValidationModel.UPPER.equals(letterCase)) {
              cssStyle = "text-transform: uppercase";
            } else if (IValidationModel.LOWER.equals(letterCase)) {
              cssStyle = "text-transform: lowercase";
            }
          }
          return RenderUtils.renderTextInput(fieldUsage.getGuiName(),
                                             fieldUsage.getWidth(),
                                             fieldUsage.getMaxLength(),
                                             onChange,
                                             cssStyle,
                                             valueStr);
        } else {
          return RenderUtils.renderTextEntry(fieldUsage.getGuiName(),
                                             fieldUsage.getWidth(),
                                             fieldUsage.getHeight(),
                                             fieldUsage.getMaxLength(),
                                             onChange,
                                             valueStr);
        }
      } else if (fieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY) {
        // Escaping happens before spaces are replaced, so the inserted "&nbsp;" entities are not
        // escaped a second time.
        String s = ResponseUtils.filter(valueStr);
        s = StringUtils.replace(s, " ", "&nbsp;");   // only the displayed text gets &nbsp;, the hidden value stays unchanged
        // For "A B" the hidden input holds "A B" while the visible text reads "A&nbsp;B".
        return RenderUtils.renderFieldHidden(fieldUsage, valueStr) + s;
      } else if (fieldUsage.getDisplayMode() == DisplayMode.HIDDEN) {
        return RenderUtils.renderFieldHidden(fieldUsage, valueStr);
      } else {
        LOGGER.error("Unknown display mode for field " + fieldUsage.getFieldId() +
                     " in mode " + fieldUsage.getDisplayMode());
      }
    }
    return null;
  }


  private static final Widget INSTANCE = new TextWidget();
  private static final Logger LOGGER = Logger.getLogger(TextWidget.class);
}
