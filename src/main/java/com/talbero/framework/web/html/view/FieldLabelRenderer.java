/*
 * Renders a field's label: the translated long name with spaces made non-breaking, a star for
 * required editable fields, then the optional error and help icons. The result is optionally
 * wrapped in a label element pointing at the field's GUI id and in a td cell. The caller sets the
 * icon renderers before render. When the error renderer reports an error, the td gets the extra
 * "error" class.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldDictionaryAware;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.MetafieldPresentationUtils;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.Renderable;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

public class FieldLabelRenderer extends RenderBase implements MetafieldDictionaryAware {

	private IMetafieldDictionary _metafieldDictionary;
	private Renderable _helpIconRenderer;
	private FieldErrorIconRenderer _errorIconRenderer;

	/**
	 * The field usage supplies the id for the label text and for the label's for attribute, plus
	 * the required flag and the display mode.
	 */
	private final FieldUsage _fieldModel;
	/**
	 * Defaults to false, so no td is written unless setIncludeTdTag(true) is called; the label
	 * tag, by contrast, defaults to on.
	 */
	private boolean _includeTdTag;

	public FieldLabelRenderer(FieldUsage inFieldModel) {
		_fieldModel = inFieldModel;
	}

	@Override
	public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        String label = getLabel(inRequestContext);
        // Replacing every space with &nbsp; keeps a multi-word label on one line; for example
        // "Unit price" becomes "Unit&nbsp;price".
        label = StringUtils.replace(label, " ", "&nbsp;");

		StringBuffer sb = new StringBuffer();

		if (_includeTdTag) {
            String styleClass;
            if (getErrorIconRenderer() != null && getErrorIconRenderer().hasError()) {
                styleClass = "labelTd error";
            } else {
                styleClass = "labelTd";
            }

            sb.append("<td class=\"").append(styleClass).append("\">");
		}

		if (_includeLabelTag) {
			sb.append("<label for=\"").append(_fieldModel.getGuiId()).append("\">");
		}

		sb.append(label);

        // add the required star if needed
        if (_fieldModel.isRequired() && _fieldModel.getDisplayMode() == DisplayMode.EDITABLE) {
            sb.append("*");
        }

        // Icons are rendered after the label text and star and inside the label tag, error icon
        // before help icon.
        if (getErrorIconRenderer() != null) {
			RenderController.render(sb, inRequestContext, getErrorIconRenderer(), _fieldModel);
		}

		if (getHelpIconRenderer() != null) {
			RenderController.render(sb, inRequestContext, getHelpIconRenderer(), _fieldModel);
		}

		if (_includeLabelTag) {
			sb.append("</label>\n");
		}

		if (_includeTdTag) {
			sb.append("</td>");
		}
		
		return sb.toString();
	}

	/**
	 * Get metafield dictionary.
	 *
	 * @return metafield dictionary
	 */
	@Override
	public IMetafieldDictionary getMetafieldDictionary() {
		return _metafieldDictionary;
	}

	/**
	 * Set metafield dictionary.
	 *
	 * @param inMetafieldDictionary metafield dictionary
	 */
	@Override
	public void setMetafieldDictionary(IMetafieldDictionary inMetafieldDictionary) {
		_metafieldDictionary = inMetafieldDictionary;
	}

	/**
	 * Get metafield id.
	 *
	 * @return metafield id
	 */
	@Nullable
	public String getFieldId() {
		return _fieldModel.getFieldId();
	}

	public Renderable getHelpIconRenderer() {
		return _helpIconRenderer;
	}

	public void setHelpIconRenderer(Renderable inHelpIconRenderer) {
		_helpIconRenderer = inHelpIconRenderer;
	}

	public FieldErrorIconRenderer getErrorIconRenderer() {
		return _errorIconRenderer;
	}

	public void setErrorIconRenderer(FieldErrorIconRenderer inErrorIconRenderer) {
		_errorIconRenderer = inErrorIconRenderer;
	}

	/**
	 * Get label for metafield field.
	 *
	 * @param inRequestContext request context
	 * @return label for field
	 */
	private String getLabel(WebRequestContext inRequestContext) {
		// The string field id is converted to a metafield id, and the long name is resolved with
		// the request context.
		MetafieldId id = MetafieldIdFactory.valueOf(getFieldId());
        return MetafieldPresentationUtils.getFieldLongName(inRequestContext, id);
	}


	public void setIncludeTdTag(boolean inIncludeTdTag) {
		_includeTdTag = inIncludeTdTag;
	}

	public void setIncludeLabelTag(boolean inIncludeLabelTag) {
		_includeLabelTag = inIncludeLabelTag;
	}

	/**
	 * Defaults to true, so the label element is written unless setIncludeLabelTag(false) is
	 * called.
	 */
	private boolean _includeLabelTag = true;
}
