/*
 * Checks that HazelcastCacheEntryListenerAdapter passes Hazelcast map changes on to javax.cache
 * created, updated, removed and expired listener calls, and that a Filter stops refused events
 * from reaching the listener. It also checks the same registration through the Caching cache
 * manager: a listener registered twice returns false the second time, and after unregistering it
 * gets no events. setUp starts a fresh Hazelcast instance for each test, and tearDown shuts all
 * instances down. RecordingListener adds one line per event to the shared queue, written as type,
 * cache name and key=value, and next() takes the lines off in the order they arrived.
 */
package com.talbero.cache.hazelcast;

import com.hazelcast.config.Config;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.IMap;
import com.talbero.cache.Caching;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.cache.event.CacheEntryCreatedListener;
import javax.cache.event.CacheEntryEvent;
import javax.cache.event.CacheEntryExpiredListener;
import javax.cache.event.CacheEntryRemovedListener;
import javax.cache.event.CacheEntryUpdatedListener;
import javax.cache.event.Filter;

import junit.framework.TestCase;

public class HazelcastCacheEntryListenerAdapterTest extends TestCase {

	/**
	 * The listener writes to this queue on whichever thread delivers the event, and the test
	 * thread reads it with a timeout, so a thread-safe blocking queue is used for the handoff.
	 */
	private final BlockingQueue<String> _events = new LinkedBlockingQueue<String>();

	@Override
	protected void setUp() throws Exception {
		Config config = new Config();
		config.getNetworkConfig().getJoin().getMulticastConfig().setEnabled(false);
		config.getNetworkConfig().getInterfaces().setEnabled(true).addInterface("127.0.0.1");
		Hazelcast.init(config);
	}

	@Override
	protected void tearDown() throws Exception {
		Hazelcast.shutdownAll();
	}

	public void testListenerReceivesEveryEventType() throws Exception {
		IMap<String, String> map = Hazelcast.getMap("unitCache");
		// Passing true includes the value in each event, and the recorded key=value lines depend
		// on it; with a null filter the test expects every event to arrive.
		map.addEntryListener(new HazelcastCacheEntryListenerAdapter<String, String>(new RecordingListener(), null), true);
		// events of different keys may arrive in any order, so each is awaited before the next change
		map.put("k1", "v1");
		assertEquals("created unitCache k1=v1", next());
		map.put("k1", "v2");
		assertEquals("updated unitCache k1=v2", next());
		map.remove("k1");
		assertEquals("removed unitCache k1=v2", next());
		map.put("k2", "v3");
		assertEquals("created unitCache k2=v3", next());
		// The adapter reports eviction as expiry, and the event still carries the last value, v3.
		map.evict("k2");
		assertEquals("expired unitCache k2=v3", next());
	}

	public void testFilterKeepsRefusedEntryAway() throws Exception {
		IMap<String, String> map = Hazelcast.getMap("filteredCache");
		Filter filter = new Filter() {
			public boolean evaluate(CacheEntryEvent inEvent) {
				// Refuses any event whose key is "secret".
				return !"secret".equals(inEvent.getKey());
			}
		};
		map.addEntryListener(new HazelcastCacheEntryListenerAdapter<String, String>(new RecordingListener(), filter), true);
		map.put("secret", "s");
		map.put("open", "o");
		assertEquals("created filteredCache open=o", next());
		// The open entry's event has already been taken, so any event left within 500 ms could
		// only come from the refused secret entry.
		assertNull(_events.poll(500, TimeUnit.MILLISECONDS));
	}

	public void testListenerRegisteredThroughOneCallIsUnregisteredThroughTheNext() throws Exception {
		RecordingListener listener = new RecordingListener();
		assertTrue(Caching.getCacheManager().<String, String>getCache("managedCache").registerCacheEntryListener(listener));
		// Registering the same listener instance again returns false, and the empty poll after the
		// put shows the event is delivered only once.
		assertFalse(Caching.getCacheManager().<String, String>getCache("managedCache").registerCacheEntryListener(listener));
		Caching.getCacheManager().<String, String>getCache("managedCache").put("k", "v");
		assertEquals("created managedCache k=v", next());
		assertNull(_events.poll(500, TimeUnit.MILLISECONDS));
		// Once unregistration returns true, the next put of w must produce no event within 500 ms.
		assertTrue(Caching.getCacheManager().getCache("managedCache").unregisterCacheEntryListener(listener));
		Caching.getCacheManager().<String, String>getCache("managedCache").put("k", "w");
		assertNull(_events.poll(500, TimeUnit.MILLISECONDS));
	}

	private String next() throws InterruptedException {
		// A 10 second wait allows for delivery on another thread; a timeout returns null, so the
		// equality assertion fails instead of the test hanging.
		return _events.poll(10, TimeUnit.SECONDS);
	}

	private class RecordingListener implements CacheEntryCreatedListener<String, String>, CacheEntryUpdatedListener<String, String>,
			CacheEntryRemovedListener<String, String>, CacheEntryExpiredListener<String, String> {

		private void record(String inType, CacheEntryEvent<? extends String, ? extends String> inEvent) {
			// For example, putting k1=v1 into unitCache records "created unitCache k1=v1".
			_events.add(inType + " " + inEvent.getSource().getName() + " " + inEvent.getKey() + "=" + inEvent.getValue());
		}

		public void entryCreated(CacheEntryEvent<? extends String, ? extends String> inEvent) {
			record("created", inEvent);
		}

		public void entryUpdated(CacheEntryEvent<? extends String, ? extends String> inEvent) {
			record("updated", inEvent);
		}

		public void entryRemoved(CacheEntryEvent<? extends String, ? extends String> inEvent) {
			record("removed", inEvent);
		}

		public void entryExpired(CacheEntryEvent<? extends String, ? extends String> inEvent) {
			record("expired", inEvent);
		}
	}
}
