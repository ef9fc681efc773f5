/*
 * Renders a currency-valued field by display mode. Editable mode gives a text input holding the
 * raw value with a "($)" suffix. View-only mode posts the raw value in a hidden field and shows it
 * formatted as currency for the request locale. Hidden mode posts only the hidden field. Callers
 * share one instance obtained through getInstance.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.IFieldValidator;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.context.WebRequestContext;

import java.text.NumberFormat;

import org.apache.log4j.Logger;
import org.apache.struts.util.ResponseUtils;

/**
 * A widget whose underlying value is a currency amount
 */
public class CurrencyWidget extends WidgetBase {

	/**
	 * Singleton access to the CurrencyWidget instance
	 *
	 * @return the instance
	 */
	public static Widget getInstance() {
		// The single instance is shared by all callers.
		return INSTANCE;
	}

	/**
	 * Instantiates a new CurrencyWidget
	 */
	private CurrencyWidget() {
	}

	/**
	 * Renders the widget to html
	 *
	 * @param inRequestContext the current request context
	 * @param inModel the associated model
	 *	@return the html render for a widget model
	 * @see Renderable#render(com.talbero.framework.web.context.WebRequestContext,
	 * com.talbero.framework.presentation.widgets.WidgetModel)
	 */
	@Override
	public String render(WebRequestContext inRequestContext, final WidgetModel inModel) {
		// A model that is not a FieldUsage yields null.
		if (inModel instanceof FieldUsage) {
			FieldUsage fieldUsage = (FieldUsage) inModel;
			Object value = fieldUsage.getValue();
			String strValue = "";
			// A null value becomes an empty string for every mode.
			if (value != null) {
				strValue = value.toString();
			}
			if (fieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {
				String onChange = null;
				// An onchange attribute on the field usage, if present, is passed through to the
				// input.
				if (fieldUsage.getAttribute("onchange") != null) {
					onChange = (String) fieldUsage.getAttribute("onchange");
				}
				// The input holds the raw string form rather than the currency-formatted text.
				return RenderUtils.renderTextInputWithSuffix(fieldUsage.getGuiName(), 
                        fieldUsage.getWidth(), fieldUsage.getMaxLength(), onChange, strValue, "&nbsp;($)");
			} else if (fieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY) {
				String hiddenStr = "";
                // A null value writes no hidden field and shows empty text.
                if (value != null) {
    				// The hidden field keeps the raw value, so a submit posts it unformatted even
    				// though the visible text is formatted.
    				hiddenStr = RenderUtils.renderFieldHidden(fieldUsage, strValue);
    				try {
    					IFieldValidator validator = inRequestContext.getIMetafieldDictionary().getValidator();
                        // The validator converts the value to a Double for the field's metafield.
                        // In a US English locale, 1234.5 then formats as "$1,234.50".
                        Double amount = validator.objectToDouble(fieldUsage.getMetafieldId(), value, inRequestContext.getLocale());
                        NumberFormat nf = NumberFormat.getCurrencyInstance(inRequestContext.getLocale());
                        strValue = nf.format(amount);
    				} catch (BizViolation bv) {
                        // If conversion raises a BizViolation, the raw string form is shown
                        // instead.
                        strValue = value.toString();
                    }
                }
                // filter escapes HTML special characters in the visible text; the hidden field is
                // prepended as already built.
                return hiddenStr + ResponseUtils.filter(strValue);
			} else if (fieldUsage.getDisplayMode() == DisplayMode.HIDDEN) {
				return RenderUtils.renderFieldHidden(fieldUsage, strValue);
			} else {
				// An unrecognised mode is logged and falls through to the null return.
				LOGGER.error("Unknown display mode for field " + fieldUsage.getFieldId() + " in mode "
						+ fieldUsage.getDisplayMode());
			}
		}
		return null;
	}

	private static final Widget INSTANCE = new CurrencyWidget();		

	private static final Logger LOGGER = Logger.getLogger(CurrencyWidget.class);
}
