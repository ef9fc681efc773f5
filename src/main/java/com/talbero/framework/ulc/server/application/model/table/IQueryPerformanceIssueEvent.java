package com.talbero.framework.ulc.server.application.model.table;

import com.talbero.framework.util.internationalization.PropertyKey;

import org.jetbrains.annotations.Nullable;

/**
 * Query performance notification. The message key and its parameters may each be null.
 */
public interface IQueryPerformanceIssueEvent {

  /**
   * Query performance issue has been resolved.
   */
  public static final int QUERY_PERFORMANCE_IUSSUE_CLEARED = 0;

  /**
   * Query result is too large.
   */
  public static final int QUERY_RESULT_TOO_BIG = 1;

  public int getType();

  @Nullable
  public PropertyKey getMessage();

  @Nullable
  public Object[] getMessageParameters();

}
