package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;

/**
 * Read access to the field values of one entity instance, keyed by field id.
 */
public interface ValueHolder extends Serializable {

    /**
     * @return the class name of the entity, or null
     */
    String getEntityClassName();

    /**
     * @return the primary key of the entity instance, or null
     */
    Serializable getEntityPrimaryKey();

    /**
     * @return the field holding the primary key, or null
     */
    MetafieldId getPrimaryKeyField();

    Object getFieldValue(String inFieldId);

    Object getFieldValue(MetafieldId inFieldId);
}
