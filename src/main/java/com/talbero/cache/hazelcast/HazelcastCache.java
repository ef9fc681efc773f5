/*
 * Adapts a Hazelcast IMap to the JSR107 Cache interface by passing each read and write to the map
 * and turning its results into the booleans or old values the interface asks for. For example, a
 * previous value that is not null means a remove or replace took place. Listener registrations are
 * recorded in _adapters, so that each JSR107 listener is tied to the one Hazelcast listener added
 * for it and can be found again when it is unregistered. The lifecycle methods keep no state, so
 * the cache always reports itself started.
 */
package com.talbero.cache.hazelcast;

import com.hazelcast.core.EntryListener;
import com.hazelcast.core.IMap;
import com.talbero.cache.ICache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import javax.cache.CacheConfiguration;
import javax.cache.CacheStatistics;
import javax.cache.Status;
import javax.cache.event.CacheEntryListener;
import javax.cache.mbeans.CacheMXBean;

/**
 * A cache over a Hazelcast map. Loading, statistics, configuration, entry processors and MBeans are
 * not offered by this cache.
 */
public class HazelcastCache<K, V> implements ICache<K, V> {

	private final IMap<K, V> _map;
	/**
	 * Keyed by the JSR107 listener as given, so the listener's equals and hashCode decide what
	 * counts as already registered; reads and writes synchronize on this map.
	 */
	private final Map<CacheEntryListener<?, ?>, EntryListener<K, V>> _adapters = new HashMap<CacheEntryListener<?, ?>, EntryListener<K, V>>();

	public HazelcastCache(IMap<K, V> inMap) {
		_map = inMap;
	}

	@Override
	public V get(K inKey) {
		return _map.get(inKey);
	}

	@Override
	public Map<K, V> getAll(Set<? extends K> inKeys) {
		// Copied into a new HashSet because the map's getAll takes a Set of K, not a Set of some
		// subtype of K.
		return _map.getAll(new java.util.HashSet<K>(inKeys));
	}

	@Override
	public boolean containsKey(K inKey) {
		return _map.containsKey(inKey);
	}

	@Override
	public Future<V> load(K inKey) {
		throw new UnsupportedOperationException("load");
	}

	@Override
	public Future<Map<K, ? extends V>> loadAll(Set<? extends K> inKeys) {
		throw new UnsupportedOperationException("loadAll");
	}

	@Override
	public CacheStatistics getStatistics() {
		throw new UnsupportedOperationException("getStatistics");
	}

	@Override
	public void put(K inKey, V inValue) {
		_map.put(inKey, inValue);
	}

	@Override
	public V getAndPut(K inKey, V inValue) {
		// Map.put returns the key's previous value, or null when it had none, which is the old
		// value this method must return.
		return _map.put(inKey, inValue);
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> inMap) {
		_map.putAll(inMap);
	}

	@Override
	public boolean putIfAbsent(K inKey, V inValue) {
		// True only when the key had no value before, so this put took place.
		return _map.putIfAbsent(inKey, inValue) == null;
	}

	@Override
	public boolean remove(K inKey) {
		return _map.remove(inKey) != null;
	}

	@Override
	public boolean remove(K inKey, V inOldValue) {
		return _map.remove(inKey, inOldValue);
	}

	@Override
	public V getAndRemove(K inKey) {
		return _map.remove(inKey);
	}

	@Override
	public boolean replace(K inKey, V inOldValue, V inNewValue) {
		return _map.replace(inKey, inOldValue, inNewValue);
	}

	@Override
	public boolean replace(K inKey, V inValue) {
		// Map.replace returns the old value, or null when the key was absent and nothing was
		// replaced.
		return _map.replace(inKey, inValue) != null;
	}

	@Override
	public V getAndReplace(K inKey, V inValue) {
		return _map.replace(inKey, inValue);
	}

	@Override
	public void removeAll(Set<? extends K> inKeys) {
		// Each key is removed by its own map call, and absent keys are skipped without error.
		for (K key : inKeys) {
			_map.remove(key);
		}
	}

	@Override
	public void removeAll() {
		_map.clear();
	}

	@Override
	public CacheConfiguration<K, V> getConfiguration() {
		throw new UnsupportedOperationException("getConfiguration");
	}

	/**
	 * Registers the listener on the map through a {@link HazelcastCacheEntryListenerAdapter} without filter.
	 */
	@Override
	public boolean registerCacheEntryListener(CacheEntryListener<? super K, ? super V> inListener) {
		synchronized (_adapters) {
			// A listener that is already registered is refused with false, so only one adapter
			// ever feeds it.
			if (_adapters.containsKey(inListener)) {
				return false;
			}
			@SuppressWarnings("unchecked")
			EntryListener<K, V> adapter = new HazelcastCacheEntryListenerAdapter<K, V>((CacheEntryListener<K, V>) inListener, null);
			// The true asks Hazelcast to put entry values in its events. The adapter is recorded
			// only after it is added, so a failing add leaves _adapters unchanged.
			_map.addEntryListener(adapter, true);
			_adapters.put(inListener, adapter);
			return true;
		}
	}

	@Override
	public boolean unregisterCacheEntryListener(CacheEntryListener<?, ?> inListener) {
		synchronized (_adapters) {
			EntryListener<K, V> adapter = _adapters.remove(inListener);
			if (adapter != null) {
				_map.removeEntryListener(adapter);
			}
			// False when this cache never registered the listener.
			return adapter != null;
		}
	}

	@Override
	public Object invokeEntryProcessor(K inKey, EntryProcessor<K, V> inEntryProcessor) {
		throw new UnsupportedOperationException("invokeEntryProcessor");
	}

	@Override
	public String getName() {
		return _map.getName();
	}

	@Override
	public javax.cache.CacheManager getCacheManager() {
		throw new UnsupportedOperationException("getCacheManager");
	}

	@Override
	public <T> T unwrap(Class<T> inClass) {
		// Only the map itself can be unwrapped; a class the map is not an instance of makes cast
		// throw ClassCastException.
		return inClass.cast(_map);
	}

	@Override
	public Iterator<Entry<K, V>> iterator() {
		final Iterator<Map.Entry<K, V>> entries = _map.entrySet().iterator();
		return new Iterator<Entry<K, V>>() {
			@Override
			public boolean hasNext() {
				return entries.hasNext();
			}

			@Override
			public Entry<K, V> next() {
				final Map.Entry<K, V> entry = entries.next();
				// Each map entry is wrapped in a read-only JSR107 entry that reads its key and
				// value from it.
				return new Entry<K, V>() {
					@Override
					public K getKey() {
						return entry.getKey();
					}

					@Override
					public V getValue() {
						return entry.getValue();
					}
				};
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException("remove");
			}
		};
	}

	@Override
	public CacheMXBean getMBean() {
		throw new UnsupportedOperationException("getMBean");
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public Status getStatus() {
		// Fixed, because start and stop change nothing.
		return Status.STARTED;
	}
}
