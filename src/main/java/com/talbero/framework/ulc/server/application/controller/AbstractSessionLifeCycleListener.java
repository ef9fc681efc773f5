package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;

/**
 * No-op implementation of every ISessionLifecycleListener callback, so subclasses override only
 * the ones they need.
 */
public abstract class AbstractSessionLifeCycleListener implements ISessionLifecycleListener {

  /**
   * {@inheritDoc}
   */
  @Override
  public void sessionWillStart() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void navigationTreeParsed() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void homeViewWillShow() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void sessionWillStop() {
  }

  /**
   * Gets ULC request context for current thread.
   * @return ULC request context for current thread.
   */
  protected final UlcRequestContext getUlcRequestContext() {
    // The context is looked up for the calling thread, so call this on the thread serving the
    // request.
    return UlcRequestContextFactory.currentUlcRequestContext();
  }

}
