package com.talbero.cache;

import javax.cache.event.CacheEntryEvent;

/**
 * A cache entry event with the entry's key and value, raised by the cache it comes from.
 */
public class NavisCacheEntryEvent<K, V> extends CacheEntryEvent<K, V> {

	private final K _key;
	private final V _value;

	public NavisCacheEntryEvent(ICache<K, V> inSource, K inKey, V inValue) {
		super(inSource);
		_key = inKey;
		_value = inValue;
	}

	@Override
	public K getKey() {
		return _key;
	}

	@Override
	public V getValue() {
		return _value;
	}

}
