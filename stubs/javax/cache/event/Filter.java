/*
 * Stand-in: javax.cache.event.Filter is in no published cache-api release. This replacement holds
 * only the member the project calls.
 */
package javax.cache.event;

/**
 * Decides whether a cache entry event is handed on to a listener.
 */
public interface Filter {

	/**
	 * @return true to deliver the event, false to drop it
	 */
	boolean evaluate(CacheEntryEvent inEvent);
}
