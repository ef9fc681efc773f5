/*
 * Receives query performance issue events through processEvent.
 */
package com.talbero.framework.ulc.server.application.model.table;

public interface IQueryPerformanceIssueEventListener {

  public void processEvent(IQueryPerformanceIssueEvent inEvent);

}
