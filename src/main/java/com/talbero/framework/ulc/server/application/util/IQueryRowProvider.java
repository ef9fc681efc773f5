package com.talbero.framework.ulc.server.application.util;

import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.ulc.server.application.model.table.IQueryPerformanceIssueEvent;
import com.talbero.framework.ulc.server.application.model.table.IQueryPerformanceIssueEventListener;

/**
 * Extension of {@link IRowProvider} for row providers executing queries.
 *
 */
public interface IQueryRowProvider extends IRowProvider {

  /**
   * Get query provider executed. Getting Active Query Not base Query.
   * @return query provider executed.
   */
  public DataQuery getQuery();

  /**
   * Set query provider to be executed.
   * @param inQuery query provider to be executed.
   */
  public void setQuery(DataQuery inQuery);

  /**
   * Gets total row count for query execution.
   * @return total row count for query execution.
   */
  public int getQueryTotalResultCount();

  /**
   * Adds query performance issue event listener that is interested in `issues` due executing this query.
   * @param inListener query performance issue event listener.
   */
  public void addQueryPerformanceIssueEventListener(IQueryPerformanceIssueEventListener inListener);

  /**
   * Removes query performance issue listener previously added with {@link #addQueryPerformanceIssueEventListener} that was
   * interested in `issues` discovered by executing this query.
   * @param inListener query performance issue listener to be removed.
   */
  public void removeQueryPerformanceIssueEventListener(IQueryPerformanceIssueEventListener inListener);

  /**
   * Fires query performance issue event.
   * @param inEvent query performance issue event to fire.
   */
  public void fireQueryPerformanceIssueEvent(IQueryPerformanceIssueEvent inEvent);

  /**
   * Removes all query performance issue listeners {@link #removeQueryPerformanceIssueEventListener(IQueryPerformanceIssueEventListener)}.
   */
  public void removeQueryPerformanceIssueEventListeners();

}
