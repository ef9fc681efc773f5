package com.talbero.framework.metafields;

import java.io.Serializable;

/**
 * Identifies a field of the metafield dictionary by its id string, for example "roleSecName". A compound id such
 * as "buserPrimaryOrg.orgName" names a field reached through a foreign-key field. Instances come from
 * {@link MetafieldIdFactory}; two ids are equal when their qualified ids are equal.
 */
public class MetafieldId implements Serializable {

    /** The generic primary-key field of every entity. */
    public static final MetafieldId PRIMARY_KEY = MetafieldIdFactory.valueOf("primaryKey");

    protected MetafieldId(String inFieldId) {
        if (inFieldId == null) {
            throw new IllegalArgumentException("field id may not be null");
        }
        _fieldId = inFieldId;
    }

    /**
     * @return the id of the field, without any index suffix
     */
    public String getFieldId() {
        return _fieldId;
    }

    /**
     * @return the id as it appears in requests and value maps; for a plain id this is the field id
     */
    public String getQualifiedId() {
        return _fieldId;
    }

    public boolean equals(Object inObject) {
        return inObject instanceof MetafieldId && getQualifiedId().equals(((MetafieldId) inObject).getQualifiedId());
    }

    public int hashCode() {
        return getQualifiedId().hashCode();
    }

    public String toString() {
        return getQualifiedId();
    }

    private final String _fieldId;
}
