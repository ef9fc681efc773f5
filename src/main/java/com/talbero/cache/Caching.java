package com.talbero.cache;

/**
 * Entry point to the application's caches.
 */
public final class Caching {

	private static final CacheManager CACHE_MANAGER = new CacheManager();

	private Caching() {
	}

	public static CacheManager getCacheManager() {
		return CACHE_MANAGER;
	}
}
