/*
 * Sets the MySQL long query time from a value that the user enters in a form. execute opens the
 * select form and replaces its default submitter with SlowQueryTimeSubmitter. The submitter reads
 * the slow query time field change and passes the value to the MySQL facade only when one was
 * given. In both cases it shows an information dialog. The facade is fetched from the controller
 * given to the constructor each time the form is submitted.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.carina.performance.persistence.MysqlPerformanceBizFacade;
import com.talbero.framework.DbPerformanceBizMetafield;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.ulc.server.application.controller.AbstractUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.SelectFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowSelectFormCommand;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.message.MessageType;
import com.talbero.framework.ulc.server.application.view.message.OptionDialog;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

public class DbPerformanceMysqlSetSlowLogTimeCommand extends AbstractUiEntityCommand {

	public DbPerformanceMysqlSetSlowLogTimeCommand(DbPerformanceMysqlTopSqlTableViewController inDbPerformanceTopSqlTableViewController) {
		super(FrameworkPropertyKeys.LABEL__DB_SET_LOG_TIME, null, null, true, true);
		_dbPerformanceTopSqlTableViewController = inDbPerformanceTopSqlTableViewController;
	}

	@Override
	public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
		// createCommand is overridden only to attach the custom submitter, so submitting the form
		// calls SlowQueryTimeSubmitter rather than a default save.
		IEntityCommand setSlowLogTimeCommand =  new ShowSelectFormCommand("FORM_DB_PERF_TOPSQL_SET_TIME"){
			@Override
			protected ICreateFormDataCommand createCommand(
					ULCRootPane inFormWindow,
					IMetafieldFormView inMetafieldFormView) {

				SelectFormDataCommand formDataCommand = new SelectFormDataCommand(inMetafieldFormView, inFormWindow);
				formDataCommand.setSubmitter(new SlowQueryTimeSubmitter());

				return formDataCommand;
			}

		};

		// The parent window must be passed on before execute so the form is tied to the same
		// window as this command.
		ViewHelper.setParentWindow(setSlowLogTimeCommand, getParentWindow());
		setSlowLogTimeCommand.execute(inEntityName, inPrimaryKeys);

	}

	private final class SlowQueryTimeSubmitter implements CreateFormDataCommand.ICreateSubmitter {
		@Override
		public BizResponse submit(String inEntityName, FieldChanges inChanges) {
			MysqlPerformanceBizFacade mysqlPerformanceBizFacade = (MysqlPerformanceBizFacade)
					_dbPerformanceTopSqlTableViewController.getDbPerformanceBizFacade();
			
			FieldChange change = inChanges.getFieldChange(DbPerformanceBizMetafield.DB_PERF_TOP_SQL_SLOW_QUERY_TIME);
			// No change for the field and a change with a null value are handled the same way; a
			// non-null new value must be a Double, or the cast fails.
			Double selectedValue = change == null ? null : (Double) change.getNewValue();
			PropertyKey message;

			// For example, entering 2.5 calls setLongQueryTime(2.5) and shows the "time specified"
			// message; leaving the field empty calls nothing on the facade.
			if (selectedValue != null) {
				mysqlPerformanceBizFacade.setLongQueryTime(selectedValue);
				message = FrameworkPropertyKeys.LABEL__SLOW_LOG_TIME_SPECIFIED;
			} else {
				message = FrameworkPropertyKeys.LABEL__NO_SLOW_LOG_TIME_SPECIFIED;
			}
			
			// The dialog always appears, over the main frame rather than the form's window, titled
			// with the command's own label.
			OptionDialog.showMessage(ControllerHelper.getMainFrame(), message,
					FrameworkPropertyKeys.LABEL__DB_SET_LOG_TIME, MessageType.INFORMATION_MESSAGE, ButtonTypes.OK, null);

			return new BizResponse();
		}
	}
	/**
	 * Declared with the general controller type although the constructor takes the MySQL one; the
	 * submitter only needs its facade.
	 */
	private DbPerformanceTopSqlTableViewController _dbPerformanceTopSqlTableViewController;
}
