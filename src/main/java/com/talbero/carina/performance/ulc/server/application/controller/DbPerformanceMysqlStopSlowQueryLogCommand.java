/*
 * Lets the user stop MySQL slow-query logging from the Top SQL table, mirroring the start command.
 * execute refuses when logging is not running and otherwise asks a yes/no question. Only YES
 * reaches stopSlowQueryLog, which asks the facade to stop and reports the result in the status bar
 * or in an error dialog. Each method fetches the facade from the controller given to the
 * constructor, and that controller must supply a MysqlPerformanceBizFacade.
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
 * Command "Stop slow queries log" which stops tracking of slow queries
 *
 */
public class DbPerformanceMysqlStopSlowQueryLogCommand extends AbstractUiEntityCommand {

  /**
   * Constructor
   *
   * @param inDbPerformanceTopSqlTableViewController Reference to a table controller displaying the table where the
   *                                                 command is executed
   */
  public DbPerformanceMysqlStopSlowQueryLogCommand(DbPerformanceTopSqlTableViewController inDbPerformanceTopSqlTableViewController) {
    super(FrameworkPropertyKeys.LABEL__DB_STOP_LOG, null, null, true, true);
    _dbPerformanceTopSqlTableViewController = inDbPerformanceTopSqlTableViewController;
  }

  /** @see com.talbero.framework.ulc.server.application.controller.AbstractUiEntityCommand#execute(String, java.io.Serializable[])  */
  @Override
  public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
    // The cast requires a MySQL-backed controller, otherwise it throws ClassCastException. The
    // command ignores its entity name and keys and acts on the database log state instead.
    MysqlPerformanceBizFacade mysqlPerformanceBizFacade = (MysqlPerformanceBizFacade)_dbPerformanceTopSqlTableViewController.getDbPerformanceBizFacade();
    // When logging is not running, an error dialog is shown and no question is asked, so stop
    // cannot be sent twice from here.
    if (!mysqlPerformanceBizFacade.isSlowQueryLogStarted()) {
      OptionDialog.showError(getParentWindow(), FrameworkUiPropertyKeys.SLOW_LOG_ALREADY_STOPPED, FrameworkUiPropertyKeys.SLOW_LOG_ALREADY_STOPPED);
      return;
    }
    //ask a question
    PropertyKey questionKey = PropertyKeyFactory.valueOf(FrameworkUiPropertyKeys.PROMPT_STOP_SLOW_QUERIES_LOG, null);
    // Unlike the start prompt, the stop prompt carries no values, hence the null parameter array.
    OptionDialog.showQuestion(questionKey,
                FrameworkUiPropertyKeys.STOP_SLOW_LOG_TITLE,
                ButtonTypes.YES_NO,
                new AbstractCarinaOptionCommand() {
                  @Override
                  protected void safeExecute(ButtonType inOption) {
                    // NO, or any other non-YES answer, leaves logging running and only posts a
                    // status-bar note.
                    if(!ButtonType.YES.equals(inOption)) {
                       PropertyKey message = FrameworkUiPropertyKeys.LABEL__SLOW_LOG_NOT_STOPPED;
                       ControllerHelper.setStatusBarMessage(message);
                    }
                    else {
                      stopSlowQueryLog();
                    }
                  }
                });
  }

  /**
   * Stop tracking of slow queries
   */
  private void stopSlowQueryLog() {
    // This runs from the answer callback, so the facade is looked up again rather than taken from
    // execute.
    MysqlPerformanceBizFacade mysqlPerformanceBizFacade = (MysqlPerformanceBizFacade)_dbPerformanceTopSqlTableViewController.getDbPerformanceBizFacade();
    try {
      // The stopping status appears only when this call returns without a BizFailure.
      mysqlPerformanceBizFacade.stopSlowQueryLog();
      PropertyKey message = FrameworkUiPropertyKeys.LABEL__SLOW_LOG_STOPPING;
      ControllerHelper.setStatusBarMessage(message);
    }
    catch (BizFailure bf) {
      // On failure the user sees an error dialog and the stack trace string goes to the log. The
      // exception is swallowed, so the status bar keeps its previous text.
      OptionDialog.showError(getParentWindow(), FrameworkUiPropertyKeys.STOP_SLOW_LOG_ERROR, FrameworkUiPropertyKeys.STOP_SLOW_LOG_TITLE);
      LOGGER.error("Cannot stop slow queries log: " + bf.getStackTraceString());
    }
  }

  private static final Logger LOGGER = Logger.getLogger(DbPerformanceMysqlStopSlowQueryLogCommand.class);

  /**
   * The only route to the facade; the constructor assigns it and it is never changed afterwards.
   */
  private DbPerformanceTopSqlTableViewController _dbPerformanceTopSqlTableViewController;
}
