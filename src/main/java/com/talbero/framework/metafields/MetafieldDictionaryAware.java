/*
 * Lets a component be given, and hand back, the metafield dictionary it works with.
 */
package com.talbero.framework.metafields;

public interface MetafieldDictionaryAware {
    IMetafieldDictionary getMetafieldDictionary();

    void setMetafieldDictionary(IMetafieldDictionary inMetafieldDictionary);
}
