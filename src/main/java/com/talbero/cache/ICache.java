package com.talbero.cache;

import javax.cache.Cache;

/**
 * A named cache shared by the members of the cluster.
 */
public interface ICache<K, V> extends Cache<K, V> {
}
