/*
 * Renders an inline 12-pixel error icon for one form field, with the error message in its tip
 * attribute and an isErrorTip marker, or an empty string when there is no message. hasError
 * applies the same non-empty test, so a caller can style the surrounding markup to match whether
 * the icon appears. FieldLabelRenderer uses it this way to pick its cell class.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldDictionaryAware;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class FieldErrorIconRenderer extends RenderBase implements MetafieldDictionaryAware {

	private IMetafieldDictionary _metafieldDictionary;

	private final String _fieldId;
	/**
	 * Null and "" are treated alike: both mean no error, so render returns "" and hasError returns
	 * false.
	 */
	private final String _errorText;


	public FieldErrorIconRenderer(String inFieldId, String inErrorText) {
		this._fieldId = inFieldId;
		this._errorText = inErrorText;
	}

	@Override
	public String render(WebRequestContext inRequestContext, WidgetModel inModel) {

        if (StringUtils.isNotEmpty(_errorText)) {
            StringBuilder s = new StringBuilder();
			s.append("<img src=\"../../common/images/icons/inline/error_active.gif\" width=\"12\" height=\"12\" border=\"0\" ");
            s.append("style=\"vertical-align:middle;\" tip=\"");
            // The text is HTML-escaped because it sits inside a double-quoted attribute. For
            // example, a quote in the message becomes &quot;.
            s.append(StringEscapeUtils.escapeHtml(getErrorText())).append("\" isErrorTip=\"1\"");
			s.append(" />");
            return s.toString();
        }

		return "";
	}

    public boolean hasError() {
        return StringUtils.isNotEmpty(_errorText);
    }

	@Override
	public IMetafieldDictionary getMetafieldDictionary() {
		// Returns the injected dictionary; render itself does not read it.
		return _metafieldDictionary;
	}

	@Override
	public void setMetafieldDictionary(IMetafieldDictionary inMetafieldDictionary) {
		_metafieldDictionary = inMetafieldDictionary;
	}

    public String getErrorText() {
        return _errorText;
    }
}
