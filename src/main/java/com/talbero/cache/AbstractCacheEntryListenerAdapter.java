package com.talbero.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.cache.CacheException;
import javax.cache.event.CacheEntryCreatedListener;
import javax.cache.event.CacheEntryExpiredListener;
import javax.cache.event.CacheEntryListener;
import javax.cache.event.CacheEntryRemovedListener;
import javax.cache.event.CacheEntryUpdatedListener;
import javax.cache.event.Filter;

import org.jetbrains.annotations.Nullable;

/**
 * Common part of the adapters that hand a cache provider's entry events to a JSR107 listener: which
 * events the listener takes, the optional filter and the thread the listener is called on.
 */
public abstract class AbstractCacheEntryListenerAdapter<K, V> {

	protected final CacheEntryListener<K, V> _cacheListener;
	@Nullable
	protected final Filter _filter;
	protected final boolean _createdListener;
	protected final boolean _updatedListener;
	protected final boolean _removedListener;
	protected final boolean _expiredListener;
	/** One daemon thread, so the listener gets the events in the order they came. */
	protected final ExecutorService _executorService;

	protected AbstractCacheEntryListenerAdapter(CacheEntryListener<K, V> inCacheListener, @Nullable Filter inFilter) {
		checkForNullObject(inCacheListener, "The cache entry listener cannot be null.");
		_cacheListener = inCacheListener;
		_filter = inFilter;
		_createdListener = inCacheListener instanceof CacheEntryCreatedListener;
		_updatedListener = inCacheListener instanceof CacheEntryUpdatedListener;
		_removedListener = inCacheListener instanceof CacheEntryRemovedListener;
		_expiredListener = inCacheListener instanceof CacheEntryExpiredListener;
		_executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable inRunnable) {
				Thread thread = new Thread(inRunnable, "CacheEntryListener-" + _cacheListener.getClass().getSimpleName());
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * @throws CacheException with the given message when the object is null
	 */
	protected static void checkForNullObject(@Nullable Object inObject, String inMessage) throws CacheException {
		if (inObject == null) {
			throw new CacheException(inMessage);
		}
	}
}
