package com.talbero.framework.metafields;

import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.metafields.entity.MetafieldEntity;
import com.talbero.framework.util.internationalization.PropertyKey;

/**
 * The metadata of the application's fields and entities.
 */
public interface IMetafieldDictionary {

    /**
     * @return the metafield of the id; for a compound id ("a.b") without an entry of its own, that of its last
     *         part; null when there is none
     */
    Metafield findMetafield(MetafieldId inFieldId);

    /**
     * @return the key of the field's long label; for a field without an entry, its id string
     */
    PropertyKey findFieldLongLabelKey(MetafieldId inFieldId);

    /**
     * @return the key of the field's short label, the long label key when it has none
     */
    PropertyKey findFieldShortLabelKey(MetafieldId inFieldId);

    GuiWidgetEntry findGuiWidgetEntry(MetafieldId inFieldId);

    GuiWidgetType findFieldGuiWidgetType(MetafieldId inFieldId);

    GuiWidgetSubtype findFieldGuiWidgetSubType(MetafieldId inFieldId);

    /**
     * @return the key of the field's list of values, or null
     */
    String findFieldGuiWidgetLovCollectionKey(MetafieldId inFieldId);

    ValidationDataType findFieldValidationDataType(MetafieldId inFieldId);

    /**
     * @return true when the field must have a value
     */
    boolean isFieldValidationRequired(MetafieldId inFieldId);

    /**
     * @return the metadata of the entity, or null for an unknown entity
     */
    MetafieldEntity getEntityEntry(EntityId inEntityId);

    IFieldValidator getValidator();
}
