package com.talbero.framework.ulc.server.application.util;

import com.talbero.framework.metafields.MetafieldIdList;

import java.util.List;

/**
 * Base implementation of the {@link IRowProvider}
 *
 */
public abstract class AbstractRowProvider implements IRowProvider {

  /**
   * False until initializeIfNeeded runs. reset() sets it back so that the next call initializes
   * again.
   */
  private boolean _initialized = false;

  protected boolean isInitialized() {
    return _initialized;
  }

  protected void setInitialized(final boolean inInitialized) {
    _initialized = inInitialized;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean initializeIfNeeded() {
    if (!isInitialized()) {
      try {
        initialize();
      } finally {
        // The flag is set in finally, so an initialize() that throws still leaves the provider
        // marked initialized. It is not retried until reset(), and the exception still propagates.
        setInitialized(true);
      }
      return true;
    }
    return false;
  }

  /**
   * Initialization of the implementation if needed.
   */
  protected abstract void initialize();

  /**
   * {@inheritDoc}
   */
  @Override
  public void reset() {
    _initialized = false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List getRows(final int inRowIndexFrom, final int inRowIndexTo) {
    return getRows(inRowIndexFrom, inRowIndexTo, null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List getRows(final int inRowIndexFrom, final int inRowIndexTo, final MetafieldIdList inConstraints) {
    // Rows may only be fetched after initializeIfNeeded. Before that, this throws
    // IllegalStateException.
    if (!isInitialized()) {
      throw new IllegalStateException("Row provider must be initialized");
    }
    return internalGetRows(inRowIndexFrom, inRowIndexTo, inConstraints);
  }

  /**
   * Main method where all needed job to get rows is performed.
   * @param inRowIndexFrom index of the first row to get.
   * @param inRowIndexTo index of the last row to get.
   * @param inConstraints constraint metafields if supported and used.
   * @return list of objects representing data.
   */
  protected abstract List internalGetRows(final int inRowIndexFrom, final int inRowIndexTo, final MetafieldIdList inConstraints);

}
