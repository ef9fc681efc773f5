package com.talbero.framework.metafields;

import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Builds a metafield dictionary for tests, field by field. Besides the fields added, it holds the
 * field "integer" of the widget tests: an INTEGER whose values come from the "numbers" list.
 */
public class MetafieldDictionaryTestProvider {

	public MetafieldDictionaryTestProvider() {
		addField("integer", DbType.INTEGER, GuiWidgetType.LOV, null, "numbers", null);
	}

	/**
	 * Adds a text field of type STRING.
	 */
	public void addField(String inFieldId) {
		addField(inFieldId, DbType.STRING, GuiWidgetType.TEXT, null);
	}

	public void addField(String inFieldId, DbType inDbType, GuiWidgetType inWidgetType, GuiWidgetSubtype inWidgetSubtype) {
		addField(inFieldId, inDbType, inWidgetType, inWidgetSubtype, null, null);
	}

	/**
	 * @param inLovKey   the key of the field's list of values, or null
	 * @param inLabelKey the message key of the field's label, or null for its id
	 */
	public void addField(String inFieldId, DbType inDbType, GuiWidgetType inWidgetType, GuiWidgetSubtype inWidgetSubtype,
	                     String inLovKey, String inLabelKey) {
		_dictionary.addMetafield(createMetafield(inFieldId, inDbType, inWidgetType, inWidgetSubtype, false, inLovKey, inLabelKey));
	}

	/**
	 * Adds a field that stands for another one: its values are those of that field.
	 */
	public void addAliasField(String inAliasId, String inFieldId, GuiWidgetType inWidgetType, GuiWidgetSubtype inWidgetSubtype,
	                          boolean inRequired, String inLovKey, String inLabelKey) {
		Metafield alias = createMetafield(inAliasId, null, inWidgetType, inWidgetSubtype, inRequired, inLovKey, inLabelKey);
		alias.setAliases(MetafieldIdFactory.valueOf(inFieldId));
		_dictionary.addMetafield(alias);
	}

	public MetafieldDictionary getMetafieldDictionary() {
		return _dictionary;
	}

	private static Metafield createMetafield(String inFieldId, DbType inDbType, GuiWidgetType inWidgetType,
	                                         GuiWidgetSubtype inWidgetSubtype, boolean inRequired, String inLovKey, String inLabelKey) {
		Metafield metafield = new Metafield(MetafieldIdFactory.valueOf(inFieldId), inDbType);
		metafield.setGuiWidget(new GuiWidgetEntry(inWidgetType, inWidgetSubtype, inLovKey));
		metafield.setRequired(inRequired);
		metafield.setLabelKeys(PropertyKeyFactory.valueOf(inLabelKey), null);
		metafield.setValidationEntry(new ValidationModel(MetafieldDictionary.getValidationDataType(inDbType, inWidgetType),
				IValidationModel.MIXED));
		return metafield;
	}

	private final MetafieldDictionary _dictionary = new MetafieldDictionary();
}
