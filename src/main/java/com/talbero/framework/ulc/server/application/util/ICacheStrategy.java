package com.talbero.framework.ulc.server.application.util;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Abstraction of the cache for implementing SparseList.
 *
 */
public interface ICacheStrategy {

  /**
   * Get the element at the specified index.
   * @param inIndex index of the element to return
   * @return cached element at the specified index
   */
  @Nullable
  Object get(int inIndex);

  /**
   * Set element at the specified index.
   * @param inIndex index where to set to the element
   * @param inValue value to be placed
   */
  void set(int inIndex, Object inValue);

  /**
   * Get the size of the entries in the cache.
   * @return size of the entries in the cache
   */
  int size();

  /**
   * Clear the cache.
   */
  void clear();

  /**
   * Return the first index of cached object that passes the filter.
   * @param inFilter filter
   * @return index of the cached object that passes the filter or -1 if not found.
   */
  int indexOf(ICacheFilter inFilter);

  /**
   * Filter the elements from the cache and return
   * @param inFilter filter to pick out elements
   * @return filtered elements list of elements
   */
  List filter(ICacheFilter inFilter);

}
