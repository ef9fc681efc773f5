/*
 * Builds a help-tooltip icon for one field by looking up its metafield in the injected dictionary
 * and translating the metafield's help key. When the metafield is measured, a translated hint is
 * appended to the help text. The hint lists the supported units and the user unit abbreviation.
 * The dictionary must be set before render, since render calls it without a null check.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.Measured;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.MetafieldDictionaryAware;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.unit.UnitUtils;
import com.talbero.framework.web.context.WebRequestContext;

import org.apache.commons.lang.StringEscapeUtils;

public class FieldHelpIconRenderer extends RenderBase implements MetafieldDictionaryAware {

	private IMetafieldDictionary _metafieldDictionary;

	private final String _fieldId;

	/**
	 * Create an icon with a rendered tip.
	 *
	 * @param inFieldId field id
	 */
	public FieldHelpIconRenderer(String inFieldId) {
		_fieldId = inFieldId;
	}

	@Override
	public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
		PropertyKey rk = null;
		// The field id string is turned into a metafield id. An unknown field, or one without a
		// help key, leaves rk null, and render then returns null rather than an empty string.
		Metafield metafield = getMetafieldDictionary().findMetafield(MetafieldIdFactory.valueOf(getFieldId()));
		if (metafield != null) {
			rk = metafield.getHelpKey();
		}

		if (rk != null) {
			MessageTranslator translator = inRequestContext.getMessageTranslator();

			String helpText = null;
			String extraHelp = "";
			// For a measured field the unit hint is built even when the help key has no
			// translation, so the tip can carry only the unit text.
			if (metafield.getMeasured() != null) {
				Measured measured = metafield.getMeasured();
					extraHelp = translator.getMessage(FrameworkPropertyKeys.FRAMEWORK__UNIT_SUPPORTED_FORMATS,
													  new Object[]{UnitUtils.getSupportedUnitsDisplayString(measured.getDataUnit()),
													  measured.getUserUnit().getAbbrevation()});
			}

			if(translator.isMessageAvailable(rk)){
				helpText = translator.getMessage(rk);
				// Help text comes first and the unit hint is appended directly, with no separator.
				helpText = helpText + extraHelp;
			}else{
				helpText = extraHelp;
			}

			if (helpText != null) {
				// escape quotes and markup for the double-quoted tip attribute
				helpText = StringEscapeUtils.escapeHtml(helpText);

                return "<img src=\"../../common/images/icons/inline/toolTip.gif\" width=\"12\" height=\"12\" border=\"0\" " +
                        "style=\"vertical-align:middle;\" tip=\"" + helpText + "\" " + " />";
			}
		}
		return null;
	}

	@Override
	public IMetafieldDictionary getMetafieldDictionary() {
		return _metafieldDictionary;
	}

	@Override
	public void setMetafieldDictionary(IMetafieldDictionary inMetafieldDictionary) {
		_metafieldDictionary = inMetafieldDictionary;
	}

	public String getFieldId() {
		return _fieldId;
	}
}
