/*
 * Widget for decimal fields, shared through one static instance. render converts the field value
 * to a Double with the dictionary's validator and formats it with the locale's number format. The
 * fraction digits come from the field's GUI widget entry when there is one. A value that fails
 * conversion is shown as its raw text. The result goes into a text entry, a hidden input plus
 * escaped text, or a hidden input alone, according to the display mode. interpret parses the
 * submitted text back to a Double string, or returns the raw input when parsing fails.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.GuiWidgetEntry;
import com.talbero.framework.metafields.IFieldValidator;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.context.WebRequestContext;

import java.text.NumberFormat;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class DecimalWidget extends WidgetBase {

	/**
	 * The constructor is private, so getInstance's INSTANCE is the only object; it has no instance
	 * fields and is shared by every caller.
	 */
	private DecimalWidget()
	{
	    // do nothing.
	}

	public static Widget getInstance() {
		return INSTANCE;
	}

	private static final Widget INSTANCE = new DecimalWidget();

	public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
		if (inModel instanceof FieldUsage) {
			FieldUsage fieldUsage = (FieldUsage) inModel;

			IMetafieldDictionary dictionary = inRequestContext.getIMetafieldDictionary();
			String resultStr;

			MetafieldId fieldId = fieldUsage.getMetafieldId();
			Object value = fieldUsage.getValue();
			// A null value renders as an empty string in every mode.
			if (value == null)
			{
				resultStr = "";
			}
			else
			{
				try {
					IFieldValidator validator = dictionary.getValidator();
					// The request locale is passed so the validator reads the value by that
					// locale's rules.
					Double dv = validator.objectToDouble(fieldUsage.getMetafieldId(), value, inRequestContext.getLocale());

					if (dv != null) {
						NumberFormat nf = NumberFormat.getNumberInstance(inRequestContext.getLocale());

						// Look up the number format
						GuiWidgetEntry gwe = dictionary.findGuiWidgetEntry(fieldId);
						// Without an entry the locale defaults apply. Example: with min and max
						// both 2 in an English locale, 1234.5 renders as "1,234.50".
						if (gwe != null) {
							nf.setMaximumFractionDigits(gwe.getFractionalDigitsMax());
							nf.setMinimumFractionDigits(gwe.getFractionalDigitsMin());
						}
						resultStr = nf.format(dv);
					}
					else {
						// A null conversion result falls back to the value's own text.
						resultStr = value.toString();
					}
				}
				catch (BizViolation bv) {
					// Fall back to the raw value when it cannot be read as a number
					resultStr = value.toString();
				}
			}

			if (fieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {
				String onChange = null;
				if (fieldUsage.getAttribute("onchange") != null)
					onChange = (String)fieldUsage.getAttribute("onchange");
				// The editable input holds the locale-formatted text, so interpret must be able to
				// read it back through the validator.
				return RenderUtils.renderTextEntry(fieldUsage.getGuiName(), fieldUsage.getWidth(), fieldUsage.getHeight(), fieldUsage.getMaxLength(), onChange, resultStr);
			} else if (fieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY) {
				// The hidden input carries the same formatted string, and the visible copy is
				// HTML-escaped.
				String hiddenStr = RenderUtils.renderFieldHidden(fieldUsage, resultStr);
				return hiddenStr + StringEscapeUtils.escapeHtml(resultStr);
			}  else if (fieldUsage.getDisplayMode() == DisplayMode.HIDDEN) {
				return RenderUtils.renderFieldHidden(fieldUsage, resultStr);
			}
			else {
				LOGGER.error("Unknown display mode for field " + fieldUsage.getFieldId() + " in mode " + fieldUsage.getDisplayMode());
			}
		}

		return null;
	}

	@Override
	@Nullable
	public String interpret(WebRequestContext inWebRequestContext, MetafieldId inFieldId, String inValueStr) throws BizViolation {
		try {
			IFieldValidator validator = inWebRequestContext.getIMetafieldDictionary().getValidator();

			Double doubleValue = validator.objectToDouble(inFieldId, inValueStr, inWebRequestContext.getLocale());
			// An input the validator reads as null, for example empty text, is stored as null.
			if (doubleValue == null)
				return null;

			// Double.toString does not depend on the locale; e.g. 1234.5 gives "1234.5", and
			// 12345678.0 gives "1.2345678E7".
			return doubleValue.toString();
		}
		catch (BizViolation bv) {
			// Fall back to the raw input when it cannot be read as a number
			return inValueStr;
		}
	}

	private static final Logger LOGGER = Logger.getLogger(DecimalWidget.class);

}
