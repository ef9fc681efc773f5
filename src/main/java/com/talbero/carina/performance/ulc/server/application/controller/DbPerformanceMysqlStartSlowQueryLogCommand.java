/*
 * Lets the user start MySQL slow-query logging from the Top SQL table. execute first checks the
 * facade's current state, then asks a yes/no question that shows the configured long query time.
 * Only a YES answer reaches startSlowQueryLog, which turns logging on and reports the outcome in
 * the status bar or in an error dialog. The facade is not kept in a field: both methods fetch it
 * from the controller given to the constructor, and that controller must supply a
 * MysqlPerformanceBizFacade.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.carina.performance.persistence.MysqlPerformanceBizFacade;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.ulc.server.application.controller.AbstractUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.view.message.OptionDialog;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Command "Start slow queries log" which starts tracking of slow queries execution in the mysql database
 *
 */
public class DbPerformanceMysqlStartSlowQueryLogCommand extends AbstractUiEntityCommand {

  /**
   * Constructor
   *
   * @param inDbPerformanceTopSqlTableViewController Reference to a table controller displaying the table where the
   *                                                 command is executed
   */
  public DbPerformanceMysqlStartSlowQueryLogCommand(DbPerformanceTopSqlTableViewController inDbPerformanceTopSqlTableViewController) {
    super(FrameworkPropertyKeys.LABEL__DB_START_LOG, null, null, true, true);
    _dbPerformanceTopSqlTableViewController = inDbPerformanceTopSqlTableViewController;
  }

  /** @see com.talbero.framework.ulc.server.application.controller.AbstractUiEntityCommand#execute(String, java.io.Serializable[])  */
  @Override
  public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
    // The cast assumes the controller was built over a MySQL facade; any other facade type throws
    // ClassCastException here. The entity name and primary keys are not read, so the command acts
    // on the database as a whole rather than on selected rows.
    MysqlPerformanceBizFacade mysqlPerformanceBizFacade = (MysqlPerformanceBizFacade)_dbPerformanceTopSqlTableViewController.getDbPerformanceBizFacade();
    // A second start is refused up front with an error dialog, and the method returns before any
    // question is asked.
    if (mysqlPerformanceBizFacade.isSlowQueryLogStarted()) {
      OptionDialog.showError(getParentWindow(), FrameworkUiPropertyKeys.SLOW_LOG_ALREADY_STARTED, FrameworkUiPropertyKeys.SLOW_LOG_ALREADY_STARTED);
      return;
    }
    //ask a question
    String[] params = {mysqlPerformanceBizFacade.getLongQueryTime().toString()};
    // The long query time fills the prompt's only parameter, so a value of 2 is shown as "2". A
    // null long query time would already have thrown NullPointerException on the toString call
    // just above.
    PropertyKey questionKey = PropertyKeyFactory.valueOf(FrameworkUiPropertyKeys.PROMPT_START_SLOW_QUERIES_LOG, params);
    OptionDialog.showQuestion(questionKey,
                FrameworkUiPropertyKeys.START_SLOW_LOG_TITLE,
                ButtonTypes.YES_NO,
                new AbstractCarinaOptionCommand() {
                  @Override
                  protected void safeExecute(ButtonType inOption) {
                    // Any answer other than YES, including NO, only leaves a status-bar note and
                    // changes nothing in the database.
                    if(!ButtonType.YES.equals(inOption)) {
                       PropertyKey message = FrameworkUiPropertyKeys.LABEL__SLOW_LOG_NOT_STARTED;
                       ControllerHelper.setStatusBarMessage(message);
                    }
                    else {
                      startSlowQueryLog();
                    }
                  }
                });
  }

  /**
   * Start creation of slow queries log
   */
  private void startSlowQueryLog() {
    // This method runs from the dialog callback, so it looks the facade up again from the
    // controller.
    MysqlPerformanceBizFacade mysqlPerformanceBizFacade = (MysqlPerformanceBizFacade)_dbPerformanceTopSqlTableViewController.getDbPerformanceBizFacade();
    try {
      // The in-progress status is set only if this call succeeds; a BizFailure skips it and goes
      // straight to the catch.
      mysqlPerformanceBizFacade.startSlowQueryLog();
      PropertyKey message = FrameworkUiPropertyKeys.LABEL__SLOW_LOG_IN_PROGRESS;
      ControllerHelper.setStatusBarMessage(message);
    }
    catch (BizFailure bf) {
      // The failure is shown to the user and logged with its stack trace string. It is not
      // rethrown, so the command ends normally.
      OptionDialog.showError(getParentWindow(), FrameworkUiPropertyKeys.START_SLOW_LOG_ERROR, FrameworkUiPropertyKeys.START_SLOW_LOG_ERROR);
      LOGGER.error("Cannot start slow queries log: " + bf.getStackTraceString());
    }
  }

  private static final Logger LOGGER = Logger.getLogger(DbPerformanceMysqlStartSlowQueryLogCommand.class);

  /**
   * Supplies the facade to both execute and startSlowQueryLog; it is set once in the constructor.
   */
  private DbPerformanceTopSqlTableViewController _dbPerformanceTopSqlTableViewController;
}
