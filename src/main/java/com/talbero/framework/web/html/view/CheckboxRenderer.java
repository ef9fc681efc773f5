package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.FuzzyBoolean;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.web.context.WebRequestContext;

import org.apache.log4j.Logger;
import org.apache.struts.util.ResponseUtils;
import org.jetbrains.annotations.Nullable;

/**
 * WidgetRenderer for Boolean values
 */
public class CheckboxRenderer extends BooleanWidgetBase {
	//-------------------------------------------------------------------------
	// Public methods
	//-------------------------------------------------------------------------

	/**
	 * Renders the widget to HTML.
	 *
	 * @param inRequestContext the current request context
	 * @param inModel          the corresponding model for the widget
	 *
	 * @return Renderable's String value
	 */
	@Override
	public String render(final WebRequestContext inRequestContext, final WidgetModel inModel) {
		// Only EDITABLE mode emits an input. Unknown display modes and non-FieldUsage models
		// return null.
		if (inModel instanceof FieldUsage) {
			FieldUsage fieldUsage = (FieldUsage) inModel;
			if (fieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {
				StringBuilder sb = new StringBuilder();
				String submitName = fieldUsage.getGuiName();
				// A checked box submits getTrueValue(). An unchecked box submits nothing, so the
				// field is absent from the request.
				sb.append("<input type=\"checkbox\" name=\"").append(submitName).append("\" value=\"")
						.append(getTrueValue()).append("\" ");
				if (isChecked(fieldUsage)) {
					sb.append("checked=\"checked\"");
				}

				// With a label, the input is closed by a separate </input> after the label text.
				// Without one it self-closes.
				if (_includeLabel) {
					String label = getLabel(inRequestContext, fieldUsage.getMetafieldId());
					// The translated label is escaped with ResponseUtils.filter before it goes
					// into the markup.
					label = ResponseUtils.filter(label);
					sb.append(">").append(label).append("</input>");
				} else {
					sb.append(" />");
				}
				return sb.toString();
			} else if (fieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY) {
				return isChecked(fieldUsage) ? "<p align=\"center\"><b>&#183;</b></p>" : "";
			} else if (fieldUsage.getDisplayMode() == DisplayMode.HIDDEN) {
				return "";
			} else {
				LOGGER.error("Unknown display mode for field " + fieldUsage.getFieldId() + " in mode "
						+ fieldUsage.getDisplayMode());
			}
		}

		return null;
	}


	/**
	 * Gets the display name for a given metafield id
	 *
	 * @param inRequestContext the current request context
	 * @param inFieldId     the metafield id to lookup
	 *
	 * @return the display label for the input fieldId
	 */
	@Nullable
	private String getLabel(RequestContext inRequestContext, MetafieldId inFieldId) {
		// The label comes from the field's long label key, translated by the request's message
		// translator. It may be null.
		IMetafieldDictionary mfd = inRequestContext.getIMetafieldDictionary();
		PropertyKey labelKey = mfd.findFieldLongLabelKey(inFieldId);
		MessageTranslator mt = inRequestContext.getMessageTranslator();
		return mt.getMessage(labelKey);
	}

	/**
	 * Overridden to honor the status of the setChecked flag is it is not unspecified/null.
	 * @param inFieldUsage not null
	 * @return true if value true, or (value is unspecified and
	 * BooleanWidgetBase thinks it should be true)
	 */
	@Override
	public boolean isChecked(FieldUsage inFieldUsage) {
		// A flag forced through setChecked overrides the field value in every mode that calls
		// this, including view-only. Null and UNSPECIFIED both defer to the value-based test.
		if (_checked == FuzzyBoolean.UNSPECIFIED || _checked == null) {
			return super.isChecked(inFieldUsage);
		}
		return _checked == FuzzyBoolean.TRUE;
	}

	/**
	 * Sets checked.  The default (unspecified) behavior is to have the
	 * underlying model determine if check/not check based on the
	 * data model value on the FieldUsage.	
	 *
	 * @param inChecked true, false (but not unspecified/null)
	 */
	public void setChecked(boolean inChecked) {
		// This setter can only force TRUE or FALSE. Once it is called, the model value no longer
		// decides the checked state.
		_checked = inChecked ? FuzzyBoolean.TRUE : FuzzyBoolean.FALSE;	
	}

	/**
	 * Sets include label.
	 *
	 * @param inIncludeLabel the include label
	 */
	public void setIncludeLabel(boolean inIncludeLabel) {
		_includeLabel = inIncludeLabel;
	}
	
	//-------------------------------------------------------------------------
	// Variables
	//-------------------------------------------------------------------------		
	private boolean _includeLabel;
	/**
	 * Starts as null, which means the field value decides the checked state.
	 */
	private	FuzzyBoolean _checked;
	
	//-------------------------------------------------------------------------
	// Static variables
	//-------------------------------------------------------------------------		
	private static final	Logger LOGGER = Logger.getLogger(CheckboxRenderer.class);

}
