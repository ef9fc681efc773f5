package com.talbero.framework.presentation.metafields;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Texts of fields and of messages about fields, translated for a request.
 */
public final class MetafieldPresentationUtils {

	private MetafieldPresentationUtils() {
	}

	/**
	 * @param inRequestContext gives the dictionary and the translator
	 * @param inMetafieldId    a field
	 * @return the translated long name (label) of the field, or "?fieldId?" when it has none
	 */
	public static String getFieldLongName(RequestContext inRequestContext, MetafieldId inMetafieldId) {
		if (inMetafieldId == null) {
			return "";
		}
		MessageTranslator translator = inRequestContext == null ? null : inRequestContext.getMessageTranslator();
		PropertyKey key = getLongNameKey(inRequestContext, inMetafieldId);
		if (translator != null && key != null && translator.isMessageAvailable(key)) {
			return translator.getMessage(key);
		}
		return "?" + inMetafieldId.getFieldId() + "?";
	}

	/**
	 * @param inMessage        a message, possibly about a field
	 * @param inRequestContext gives the translator
	 * @return the translated text of the message with its parameters; a field parameter shows as the field's label,
	 * and a message about a field that has no parameters gets that label as its only one
	 */
	public static String translateMessage(MetafieldUserMessage inMessage, RequestContext inRequestContext) {
		if (inMessage == null) {
			return "";
		}
		PropertyKey key = PropertyKeyFactory.valueOf(inMessage.getResourceKey());
		MessageTranslator translator = inRequestContext == null ? null : inRequestContext.getMessageTranslator();
		if (key == null) {
			return "";
		}
		if (translator == null) {
			return key.getKey();
		}
		Object[] parms = inMessage.getParms();
		if ((parms == null || parms.length == 0) && inMessage.getMetafieldId() != null) {
			parms = new Object[]{inMessage.getMetafieldId()};
		}
		if (parms != null) {
			parms = parms.clone();
			for (int i = 0; i < parms.length; i++) {
				if (parms[i] instanceof MetafieldId) {
					parms[i] = getFieldLongName(inRequestContext, (MetafieldId) parms[i]);
				}
			}
		}
		return translator.getMessage(key, parms);
	}

	private static PropertyKey getLongNameKey(RequestContext inRequestContext, MetafieldId inMetafieldId) {
		IMetafieldDictionary dictionary = inRequestContext == null ? null : inRequestContext.getIMetafieldDictionary();
		return dictionary == null ? null : dictionary.findFieldLongLabelKey(inMetafieldId);
	}
}
