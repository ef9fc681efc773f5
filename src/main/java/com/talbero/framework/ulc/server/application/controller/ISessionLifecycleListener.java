package com.talbero.framework.ulc.server.application.controller;

/**
 * Told of the steps of a ULC session's life.
 */
public interface ISessionLifecycleListener {

  /** The session is about to start. */
  void sessionWillStart();

  /** The navigation tree of the session has been read. */
  void navigationTreeParsed();

  /** The home view is about to be shown. */
  void homeViewWillShow();

  /** The session is about to stop. */
  void sessionWillStop();
}
