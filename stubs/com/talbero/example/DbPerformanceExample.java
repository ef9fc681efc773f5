/* Stand-in for the ULC host program (Canoo ULC is not served): does the host's part for the database-performance
 * screens on this machine's MariaDB and plays the user, who answers YES to every question. */
package com.talbero.example;

import com.talbero.carina.performance.ulc.server.application.controller.DbPerformanceBaseTableViewController;
import com.talbero.carina.performance.ulc.server.application.controller.DbPerformanceConstraintTableViewController;
import com.talbero.carina.performance.ulc.server.application.controller.DbPerformanceControllerFactory;
import com.talbero.carina.performance.ulc.server.application.controller.DbPerformanceDatafileTableViewController;
import com.talbero.carina.performance.ulc.server.application.controller.DbPerformanceOracleTableTableViewController;
import com.talbero.carina.performance.ulc.server.application.controller.DbPerformanceParameterTableViewController;
import com.talbero.carina.performance.ulc.server.application.controller.DbPerformanceSessionTableViewController;
import com.talbero.carina.performance.ulc.server.application.controller.DbPerformanceSqlserverIndexTableViewController;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.data.exchange.ulc.server.application.EntityXmlExportCommand;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.ulc.server.application.controller.table.ITableViewController;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.table.ULCMetafieldTable;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.security.ulc.server.application.controller.ShowUserDebugInfoCommand;
import com.ulcjava.base.application.StandInClient;
import com.ulcjava.base.application.ULCAlert;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCTextArea;
import com.ulcjava.base.application.ULCTextField;
import com.ulcjava.base.application.ULCWindow;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Usage: DbPerformanceExample [slowQuerySeconds] (default 0, so every statement is logged as slow).
 */
public final class DbPerformanceExample {

	public static void main(String[] inArgs) throws InterruptedException {
		final String slowQueryTime = inArgs.length > 0 ? inArgs[0] : "0";
		StandInClient.setUser(new StandInClient.IUser() {
			public String answer(ULCAlert inAlert) {
				System.out.println("[" + inAlert.getMessageType() + "] " + inAlert.getTitle() + ": " + inAlert.getMessage());
				return inAlert.getButtonLabels()[0];
			}

			public void windowShown(ULCWindow inWindow) {
				ULCTextField field = find(inWindow.getContentPane(), ULCTextField.class, null);
				if (field != null) {
					System.out.println("[form] " + inWindow.getTitle() + " <- " + slowQueryTime);
					field.setText(slowQueryTime);
					find(inWindow.getContentPane(), ULCButton.class, "OK").doClick();
				} else {
					ULCTextArea text = find(inWindow.getContentPane(), ULCTextArea.class, null);
					System.out.println("[dialog] " + inWindow.getTitle() + ":\n" + (text == null ? "" : text.getText()));
					inWindow.close();
				}
			}
		});
		UlcRequestContextFactory.createUlcRequestContext(UserContextUtils.getSystemUserContext(), Locale.US);
		new ShowUserDebugInfoCommand().execute(null, null); // recording off: the licence; the actions below are recorded
		UlcRequestContextFactory.currentUlcRequestContext().getDiagnosticRequestManager().setEnabled(true);
		final JdbcTemplate jdbc = new JdbcTemplate((DataSource) Roastery.getBean("dataSource"));
		Map<String, Object> logSettings = jdbc.queryForMap("SELECT @@GLOBAL.long_query_time AS t, @@GLOBAL.log_output AS o");

		ITableViewController topSql = factory("DB_PERF_TOPSQL", "DB_PERF_SQL_TEXT").createTopSqlController();
		click(topSql, TableLocation.DROP_DOWN_BUTTON_PANE, "Set Slow Log Time");
		click(topSql, TableLocation.DROP_DOWN_BUTTON_PANE, "Start Slow Log");
		click(topSql, TableLocation.DROP_DOWN_BUTTON_PANE, "Start Slow Log");
		jdbc.queryForList("SELECT COUNT(*) FROM information_schema.COLUMNS");
		click(topSql, TableLocation.BUTTON_PANE, "Refresh");
		print("Top SQL", topSql);
		if (topSql.getTableView().getTable().getRowCount() > 0) {
			topSql.getTableView().getTable().doubleClickRow(0);
		}
		click(topSql, TableLocation.DROP_DOWN_BUTTON_PANE, "Stop Slow Log");
		click(topSql, TableLocation.DROP_DOWN_BUTTON_PANE, "Stop Slow Log");
		click(topSql, TableLocation.DROP_DOWN_BUTTON_PANE, "Flush Slow Log");

		// a missing index (dropped here, expected by the schema) and an extra one (made here)
		jdbc.execute("DROP INDEX RefCountry_cntryCode ON RefCountry");
		jdbc.execute("CREATE INDEX Example_extra ON RefCountry (cntryName)");
		ITableViewController indexes = factory("DB_PERF_INDEX", "DB_PERF_SQL_TEXT").createIndexController();
		print("Indexes", indexes);
		select(indexes, "RefCountry_cntryCode");
		click(indexes, TableLocation.DROP_DOWN_BUTTON_PANE, "Create Index");
		select(indexes, "Example_extra");
		click(indexes, TableLocation.DROP_DOWN_BUTTON_PANE, "Drop Index");
		select(indexes, "RefCountry_cntryCode");
		indexes.getTableView().getTable().doubleClickRow(indexes.getTableView().getTable().getSelectedRow());
		print("Indexes after create and drop", refreshed(indexes));

		ITableViewController tables = factory("DB_PERF_TABLE", null).createTableController();
		click(tables, TableLocation.DROP_DOWN_BUTTON_PANE, "Gather Fragmentation Info");
		print("Tables", tables);
		System.out.println("== Tables after refresh: " + refreshed(tables).getTableView().getTable().getRowCount() + " rows");

		print("Constraints", refreshed(perf(new DbPerformanceConstraintTableViewController("DB_PERF_CONSTRAINT"), "DB_PERF_CONSTRAINT")));
		print("Data files", refreshed(perf(new DbPerformanceDatafileTableViewController("DB_PERF_DATAFILE"), "DB_PERF_DATAFILE")));
		ITableViewController parameters = refreshed(perf(new DbPerformanceParameterTableViewController("DB_PERF_PARAMETER"), "DB_PERF_PARAMETER"));
		System.out.println("== Parameters: " + parameters.getTableView().getTable().getRowCount() + " rows");
		Thread sleeper = new Thread() {
			public void run() {
				jdbc.queryForList("SELECT SLEEP(2)"); // a session running a statement
			}
		};
		sleeper.start();
		Thread.sleep(1000);
		ITableViewController sessions = refreshed(perf(new DbPerformanceSessionTableViewController("DB_PERF_SESSION", "DB_PERF_SQL_TEXT"), "DB_PERF_SESSION"));
		print("Sessions", sessions);
		ULCMetafieldTable sessionTable = sessions.getTableView().getTable();
		for (int row = 0; row < sessionTable.getRowCount(); row++) {
			if ("Query".equals(sessionTable.getValueAt(row, 2))) {
				sessionTable.doubleClickRow(row);
			}
		}
		sleeper.join();
		System.out.println("== Oracle tables (this database is no Oracle):");
		DbPerformanceOracleTableTableViewController oracle = new DbPerformanceOracleTableTableViewController("DB_PERF_TABLE");
		oracle.setPerfVariformDefinition(Collections.singletonMap("10.2", "DB_PERF_TABLE"));
		oracle.getTableView();
		click(perf(new DbPerformanceSqlserverIndexTableViewController("DB_PERF_INDEX", null), "DB_PERF_INDEX"),
				TableLocation.DROP_DOWN_BUTTON_PANE, "Gather Fragmentation Info");
		System.out.println("status bar: " + UlcRequestContextFactory.currentUlcRequestContext().getUiProcessor().getStatusBar().getText());
		new ShowUserDebugInfoCommand().execute(null, null); // the summary of the recorded actions; closing it stops recording
		final String exportFile = new File(System.getProperty("java.io.tmpdir"), "organizations.xml").getPath();
		new EntityXmlExportCommand() {{ setFileName(exportFile); }}.execute("Organization", new Serializable[]{"1", "2", "0"});
		jdbc.update("SET GLOBAL long_query_time = ?, GLOBAL log_output = ?", logSettings.get("t"), logSettings.get("o"));
	}

	private static DbPerformanceControllerFactory factory(String inTableId, String inFormId) {
		DbPerformanceControllerFactory factory = new DbPerformanceControllerFactory(inTableId, inFormId);
		factory.setPerfVariformDefinition(Collections.singletonMap("mysql", inTableId));
		return factory;
	}

	private static ITableViewController perf(DbPerformanceBaseTableViewController inController, String inTableId) {
		inController.setPerfVariformDefinition(Collections.singletonMap("mysql", inTableId));
		return inController;
	}

	private static void click(ITableViewController inController, TableLocation inLocation, String inLabel) {
		System.out.println("-- " + inLabel);
		UlcRequestContextFactory.currentUlcRequestContext().getDiagnosticRequestManager().recordEvent("ACTION", inLabel);
		for (ULCComponent component : inController.getTableView().getComponents(inLocation)) {
			if (component instanceof ULCButton && inLabel.equals(((ULCButton) component).getText())) {
				((ULCButton) component).doClick();
				return;
			}
		}
		throw new IllegalArgumentException("No action " + inLabel);
	}

	private static ITableViewController refreshed(ITableViewController inController) {
		click(inController, TableLocation.BUTTON_PANE, "Refresh");
		return inController;
	}

	private static void select(ITableViewController inController, String inValue) {
		ULCMetafieldTable table = inController.getTableView().getTable();
		for (int row = 0; row < table.getRowCount(); row++) {
			for (int col = 0; col < table.getColumnCount(); col++) {
				if (inValue.equals(table.getValueAt(row, col))) {
					table.setRowSelectionInterval(row, row);
					return;
				}
			}
		}
		throw new IllegalArgumentException("No row " + inValue);
	}

	private static void print(String inTitle, ITableViewController inController) {
		ULCMetafieldTable table = inController.getTableView().getTable();
		System.out.println("== " + inTitle + ": " + table.getRowCount() + " rows");
		StringBuilder header = new StringBuilder();
		for (int col = 0; col < table.getColumnCount(); col++) {
			header.append(table.getColumnModel().getColumn(col).getIdentifier()).append(" | ");
		}
		System.out.println(header);
		for (int row = 0; row < table.getRowCount(); row++) {
			StringBuilder line = new StringBuilder();
			for (int col = 0; col < table.getColumnCount(); col++) {
				line.append(table.getValueAt(row, col)).append(" | ");
			}
			System.out.println(line);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends ULCComponent> T find(ULCComponent inComponent, Class<T> inClass, String inButtonText) {
		if (inClass.isInstance(inComponent) && (inButtonText == null || inButtonText.equals(((ULCButton) inComponent).getText()))) {
			return (T) inComponent;
		}
		if (inComponent instanceof ULCBoxPane) {
			for (ULCComponent child : ((ULCBoxPane) inComponent).getComponents()) {
				T found = find(child, inClass, inButtonText);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
