/*
 * Turns Hazelcast map entry events into JSR107 cache entry events and hands them to a single
 * JSR107 listener. Each of the four Hazelcast callbacks checks the matching flag inherited from
 * the base adapter and rejects events whose source does not start with "c:". It then looks up the
 * cache of the same name through the shared cache manager, wraps key and value in a
 * NavisCacheEntryEvent and applies the optional filter. Events that pass are submitted to the
 * inherited executor as an EventTask, which later calls the listener method for the event type
 * away from the Hazelcast event thread.
 */
package com.talbero.cache.hazelcast;

import com.hazelcast.core.EntryEvent;
import com.hazelcast.core.EntryEventType;
import com.hazelcast.core.EntryListener;
import com.talbero.cache.AbstractCacheEntryListenerAdapter;
import com.talbero.cache.Caching;
import com.talbero.cache.ICache;
import com.talbero.cache.NavisCacheEntryEvent;

import java.util.concurrent.Callable;

import javax.cache.CacheException;
import javax.cache.event.CacheEntryCreatedListener;
import javax.cache.event.CacheEntryEvent;
import javax.cache.event.CacheEntryExpiredListener;
import javax.cache.event.CacheEntryListener;
import javax.cache.event.CacheEntryRemovedListener;
import javax.cache.event.CacheEntryUpdatedListener;
import javax.cache.event.Filter;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Adapts JSR107 CacheEntryListener interfaces to a Hazelcast EntryListener
 */
public class HazelcastCacheEntryListenerAdapter<K, V> extends AbstractCacheEntryListenerAdapter<K, V>
		implements EntryListener<K, V>  {

	/**
	 * The listener and the nullable filter go to the base adapter, whose fields the callbacks
	 * read; a null filter lets every valid event through.
	 */
	public HazelcastCacheEntryListenerAdapter(CacheEntryListener<K, V> inCacheListener, @Nullable Filter inFilter) {
		super(inCacheListener, inFilter);
	}


	/**
	 * Only added and removed events run the key through checkForNullObject, after the event is
	 * built and before the filter sees it; updated and evicted events skip that check.
	 */
	public void entryAdded(EntryEvent inEvent) throws CacheException {
		if (_createdListener && isEventValid(inEvent)) {
			ICache<K, V> sharedCache = Caching.getCacheManager().getCache(inEvent.getName());
			CacheEntryEvent ceEvent = new NavisCacheEntryEvent<K, V>(sharedCache, (K) inEvent.getKey(), (V) inEvent.getValue());
			checkForNullObject(ceEvent.getKey(), "Unexpected error: the inserted entry key for source " + ceEvent.getSource() + " cannot be null.");
			if (_filter == null || _filter.evaluate(ceEvent)) {
				_executorService.submit(new EventTask(inEvent.getEventType(), ceEvent));
			}
		}
	}

	public void entryRemoved(EntryEvent inEvent) throws CacheException {
		if (_removedListener && isEventValid(inEvent)) {
			ICache<K, V> sharedCache = Caching.getCacheManager().getCache(inEvent.getName());
			CacheEntryEvent ceEvent = new NavisCacheEntryEvent<K, V>(sharedCache, (K) inEvent.getKey(), (V) inEvent.getValue());
			checkForNullObject(ceEvent.getKey(), "Unexpected error: the deleted entry key for source " + inEvent.getSource() + " cannot be null.");
			if (_filter == null || _filter.evaluate(ceEvent)) {
				_executorService.submit(new EventTask(inEvent.getEventType(), ceEvent));
			}
		}
	}

	public void entryUpdated(EntryEvent inEvent) throws CacheException {
		if (_updatedListener && isEventValid(inEvent)) {
			ICache<K, V> sharedCache = Caching.getCacheManager().getCache(inEvent.getName());
			CacheEntryEvent ceEvent = new NavisCacheEntryEvent<K, V>(sharedCache, (K) inEvent.getKey(), (V) inEvent.getValue());
			if (_filter == null || _filter.evaluate(ceEvent)) {
				_executorService.submit(new EventTask(inEvent.getEventType(), ceEvent));
			}
		}
	}

	/**
	 * A Hazelcast eviction is reported to the JSR107 listener as an expiry, gated by the
	 * expired-listener flag rather than a separate eviction flag.
	 */
	public void entryEvicted(EntryEvent inEvent) throws CacheException {
		if (_expiredListener && isEventValid(inEvent)) {
			ICache<K, V> sharedCache = Caching.getCacheManager().getCache(inEvent.getName());
			CacheEntryEvent ceEvent = new NavisCacheEntryEvent<K, V>(sharedCache, (K) inEvent.getKey(), (V) inEvent.getValue());
			if (_filter == null || _filter.evaluate(ceEvent)) {
				_executorService.submit(new EventTask(inEvent.getEventType(), ceEvent));
			}
		}
	}


	/**
	 * A null event, or one whose source lacks the "c:" prefix, is logged as an error and gives
	 * false, so the caller drops it without looking up a cache or building an event.
	 */
	private static boolean isEventValid(final EntryEvent inEvent) {
		boolean success = (inEvent != null && ((String)inEvent.getSource()).startsWith("c:"));
		if (! success) {
			LOGGER.error("Invalid cache event: " + inEvent);
		}
		return success;
	}

	// Handles the step of sending the event to the listener and does it in
	// another thread to ensure the Hazelcast thread is not used to send
	// messages
	private class EventTask implements Callable<Void> {
		private final EntryEventType _eventType;
		private final CacheEntryEvent _ceEvent;

		EventTask(final EntryEventType inEventType, final CacheEntryEvent inCeEvent) {
			_eventType = inEventType;
			_ceEvent = inCeEvent;
		}

		/**
		 * Runs on an executor thread. The switch picks the one JSR107 callback that matches the
		 * Hazelcast event type, casting the listener to that interface, and ignores any other
		 * type; the Void result is always null.
		 */
		@Override
		@Nullable
		public Void call() {
			switch (_eventType) {
				case ADDED:
					((CacheEntryCreatedListener<K, V>)_cacheListener).entryCreated(_ceEvent);
					break;
				case UPDATED:
					((CacheEntryUpdatedListener<K, V>)_cacheListener).entryUpdated(_ceEvent);
					break;
				case REMOVED:
					((CacheEntryRemovedListener<K, V>)_cacheListener).entryRemoved(_ceEvent);
					break;
				case EVICTED:
					((CacheEntryExpiredListener<K, V>)_cacheListener).entryExpired(_ceEvent);
					break;
				default:
					break;
			}
			return null;
		}
	}

	private static final Logger LOGGER = Logger.getLogger(HazelcastCacheEntryListenerAdapter.class);
}
