/*
 * Deprecated thin subclass of FieldUsageModel whose constructor only forwards the field id and
 * dictionary.
 */
package com.talbero.framework.web.html.model;

import com.talbero.framework.metafields.MetafieldDictionary;

@Deprecated
public class FieldModel extends FieldUsageModel {
    public FieldModel(String inFieldId, MetafieldDictionary inMFD) {
        super(inFieldId, inMFD);
    }
}
