package com.talbero.framework.metafields.entity;

import java.io.Serializable;

/**
 * Identifies a business entity by its name, for example "SecRole". Instances come from {@link EntityIdFactory}.
 */
public class EntityId implements Serializable {

    EntityId(String inEntityName) {
        _entityName = inEntityName;
    }

    public String getEntityName() {
        return _entityName;
    }

    public boolean equals(Object inObject) {
        return inObject instanceof EntityId && _entityName.equals(((EntityId) inObject)._entityName);
    }

    public int hashCode() {
        return _entityName.hashCode();
    }

    public String toString() {
        return _entityName;
    }

    private final String _entityName;
}
