package com.talbero.cache;

import com.hazelcast.core.Hazelcast;
import com.talbero.cache.hazelcast.HazelcastCache;

/**
 * Hands out the caches, each over the Hazelcast map of the same name on this process's member.
 */
public class CacheManager {

	public <K, V> ICache<K, V> getCache(String inName) {
		return new HazelcastCache<K, V>(Hazelcast.<K, V>getMap(inName));
	}
}
