package com.talbero.framework.metafields.entity;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;

/**
 * The metadata of one business entity: its id and the field that holds its primary key.
 */
public class MetafieldEntity implements Serializable {

    public MetafieldEntity(EntityId inEntityId, MetafieldId inPrimaryId) {
        _entityId = inEntityId;
        _primaryId = inPrimaryId;
    }

    public EntityId getEntityId() {
        return _entityId;
    }

    public MetafieldId getPrimaryId() {
        return _primaryId;
    }

    private final EntityId _entityId;
    private final MetafieldId _primaryId;
}
