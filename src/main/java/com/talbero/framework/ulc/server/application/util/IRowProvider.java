package com.talbero.framework.ulc.server.application.util;

import com.talbero.framework.metafields.MetafieldIdList;

import java.util.List;

/**
 * Provides row entries by index range.
 *
 */
public interface IRowProvider {

  /**
   * Gets list of objects (row entries) between inRowIndexFrom and inRowIndexTo. This method is just
   * shortcut for {@link #getRows(int, int, MetafieldIdList)} with null constraints.
   * @param inRowIndexFrom index of the first row to get.
   * @param inRowIndexTo index of the last row to get.
   * @return list of objects (row entries) between inRowIndexFrom and inRowIndexTo.
   */
  public List getRows(final int inRowIndexFrom, final int inRowIndexTo);

  /**
   * Gets list of objects (row entries) between inRowIndexFrom and inRowIndexTo with additional constraints on
   * metafields requested for row. If provider doesn't have metafields, this will be ignored and all metafields will be
   * fetched.
   * @param inRowIndexFrom index of the first row to get.
   * @param inRowIndexTo index of the last row to get.
   * @param inConstraints constraints set on requested row entries.
   * @return list of objects (row entries) between inRowIndexFrom and inRowIndexTo with additional constraints on metafields
   * requested for row.
   */
  public List getRows(final int inRowIndexFrom, final int inRowIndexTo, MetafieldIdList inConstraints);

  /**
   * Get total row count for row provider.
   * @return total row count for row provider.
   */
  public int getTotalRowCount();

  /**
   * Perform initialization if needed and return true if initialization was actually performed or false
   * otherwise. Typically method will first check whether the row provider requires initialization
   * and perform required initialization. Note that this method can be called for each request, so
   * heavy checking should not be performed on each method call (e.g. whether pojo row provider wraps
   * changed pojo).
   * @return true if initialization was actually performed and false otherwise.
   */
  public boolean initializeIfNeeded();

  /**
   * Reset internal row provider state so that next call to initializeIfNeeded will force initialization.
   */
  public void reset();

}
