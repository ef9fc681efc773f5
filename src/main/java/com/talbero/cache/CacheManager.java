package com.talbero.cache;

import com.hazelcast.core.Hazelcast;
import com.talbero.cache.hazelcast.HazelcastCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the caches, one for each name, each over the Hazelcast map of the same name on this process's member.
 */
public class CacheManager {

	@SuppressWarnings("unchecked")
	public synchronized <K, V> ICache<K, V> getCache(String inName) {
		ICache<K, V> cache = (ICache<K, V>) _caches.get(inName);
		if (cache == null) {
			cache = new HazelcastCache<K, V>(Hazelcast.<K, V>getMap(inName));
			_caches.put(inName, cache);
		}
		return cache;
	}

	private final Map<String, ICache<?, ?>> _caches = new HashMap<String, ICache<?, ?>>();
}
