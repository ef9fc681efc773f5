/*
 * Flushes the MySQL slow query log after a yes/no confirmation. execute shows the question dialog;
 * only a YES answer calls flushSlowQueryLog, and any other answer puts a "not flushed" note in the
 * status bar. The facade comes from the top-SQL controller given to the constructor and is cast to
 * the MySQL facade type. A flush failure is shown in an error dialog and logged, not thrown.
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

public class DbPerformanceMysqlFlushSlowQueryLogCommand extends AbstractUiEntityCommand {
	private static final Logger LOGGER = Logger.getLogger(DbPerformanceMysqlFlushSlowQueryLogCommand.class);

	public DbPerformanceMysqlFlushSlowQueryLogCommand(DbPerformanceTopSqlTableViewController inDbPerformanceTopSqlTableViewController) {
		super(FrameworkPropertyKeys.LABEL__DB_FLUSH_LOG, null, null, true, true);
		_dbPerformanceTopSqlTableViewController = inDbPerformanceTopSqlTableViewController;
	}


	@Override
	public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
		// The question key is built with a null argument, so the prompt is used without
		// substituted values.
		final PropertyKey questionKey = PropertyKeyFactory.valueOf(
				FrameworkUiPropertyKeys.PROMPT_FLUSH_SLOW_QUERIES_LOG, null);

		OptionDialog.showQuestion(questionKey, FrameworkUiPropertyKeys.FLUSH_SLOW_LOG_TITLE,
		                          ButtonTypes.YES_NO, new AbstractCarinaOptionCommand() {
					@Override
					protected void safeExecute(ButtonType inOption) {
						// The test is for YES, not NO, so any other answer, such as closing the
						// dialog, also counts as "not flushed".
						if (!ButtonType.YES.equals(inOption)) {
							PropertyKey message = FrameworkUiPropertyKeys.LABEL__SLOW_LOG_NOT_FLUSHED;
							ControllerHelper.setStatusBarMessage(message);

						} else {
							flushSlowQueryLog();
						}
					}
				}
		);

	}

	/**
	 * Flushes SQL slow queries log
	 */
	private void flushSlowQueryLog() {
		// The controller's facade must be a MysqlPerformanceBizFacade, or this cast throws
		// ClassCastException before the try block.
		MysqlPerformanceBizFacade mysqlPerformanceBizFacade = (MysqlPerformanceBizFacade) _dbPerformanceTopSqlTableViewController.getDbPerformanceBizFacade();
		try {
			mysqlPerformanceBizFacade.flushSlowQueryLog();
		} catch (BizFailure bf) {
			// Only BizFailure is caught: the user gets an error dialog with the same key for title
			// and message, and the stack trace goes to the log.
			OptionDialog.showError(getParentWindow(),
			                       FrameworkUiPropertyKeys.FLUSH_SLOW_LOG_ERROR, FrameworkUiPropertyKeys.FLUSH_SLOW_LOG_ERROR);
			LOGGER.error("Cannot flush slow queries log: "+bf.getStackTraceString());
		}
	}

	/**
	 * Kept so the facade is fetched from the controller at flush time rather than at construction.
	 */
	private DbPerformanceTopSqlTableViewController _dbPerformanceTopSqlTableViewController;
}
