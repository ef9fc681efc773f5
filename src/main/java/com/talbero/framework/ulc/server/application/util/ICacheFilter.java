package com.talbero.framework.ulc.server.application.util;

/**
 * Filter used when filtering the cache to minimize server-side round trips, if possible.
 *
 */
public interface ICacheFilter {

  /**
   * Test whether the elements should be included.
   * @param inCachedElement cached element to be checked.
   * @return true if element should be included
   */
  boolean accept(Object inCachedElement);

}
