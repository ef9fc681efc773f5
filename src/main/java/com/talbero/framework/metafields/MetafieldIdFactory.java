package com.talbero.framework.metafields;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hands out the one {@link MetafieldId} of each id string.
 */
public class MetafieldIdFactory {

    private MetafieldIdFactory() {
    }

    /**
     * @param inFieldId the id string, may be compound ("a.b")
     * @return the metafield id, or null for a null or empty string
     */
    public static MetafieldId valueOf(String inFieldId) {
        if (inFieldId == null || inFieldId.length() == 0) {
            return null;
        }
        MetafieldId id = IDS.get(inFieldId);
        if (id == null) {
            id = new MetafieldId(inFieldId);
            MetafieldId known = IDS.putIfAbsent(inFieldId, id);
            if (known != null) {
                id = known;
            }
        }
        return id;
    }

    /**
     * @return the id of the field inField reached through the foreign-key field inReference, "reference.field"
     */
    public static MetafieldId getCompoundMetafieldId(MetafieldId inReference, MetafieldId inField) {
        return valueOf(inReference.getFieldId() + SEPARATOR + inField.getFieldId());
    }

    public static final String SEPARATOR = ".";
    private static final ConcurrentMap<String, MetafieldId> IDS = new ConcurrentHashMap<String, MetafieldId>();
}
