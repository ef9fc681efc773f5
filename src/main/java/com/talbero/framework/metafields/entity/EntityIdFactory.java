package com.talbero.framework.metafields.entity;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hands out the one {@link EntityId} of each entity name.
 */
public class EntityIdFactory {

    private EntityIdFactory() {
    }

    /**
     * @return the id of the named entity, or null for a null or empty name
     */
    public static EntityId valueOf(String inEntityName) {
        if (inEntityName == null || inEntityName.length() == 0) {
            return null;
        }
        EntityId id = IDS.get(inEntityName);
        if (id == null) {
            id = new EntityId(inEntityName);
            EntityId known = IDS.putIfAbsent(inEntityName, id);
            if (known != null) {
                id = known;
            }
        }
        return id;
    }

    private static final ConcurrentMap<String, EntityId> IDS = new ConcurrentHashMap<String, EntityId>();
}
