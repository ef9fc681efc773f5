package com.talbero.framework;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Fields of the diagnostic result entity; each id is the camelCase of its constant name.
 */
public interface DiagnosticsField {

    MetafieldId DIAGRES_CHANGED = MetafieldIdFactory.valueOf("diagresChanged");
}
