package com.talbero.framework;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Framework fields that no entity stores; each id is the camelCase of its constant name.
 */
public interface FrameworkBizMetafield {

    MetafieldId ENTITY_NAME = MetafieldIdFactory.valueOf("entityName");
    MetafieldId GADGET_PROPERTY_VALUE_MAP = MetafieldIdFactory.valueOf("gadgetPropertyValueMap");
    MetafieldId SYSTEM_DEBUG_INFO = MetafieldIdFactory.valueOf("systemDebugInfo");
}
