/*
 * Runs the database performance screens against a local MariaDB the way a user would. Each test
 * builds a controller, gives it a table definition under the mysql key, and presses its buttons by
 * their translated labels. setUp creates a UI request context for the system user, a JdbcTemplate
 * on the dataSource bean, and a StandInClient user. That user records every alert message and
 * answers each alert, and it either fills in or reads and closes each window shown. Tests then
 * assert on the recorded _alerts and _texts and on table cells, which find and findRow locate by
 * value. tearDown turns the slow query log off and sets long_query_time back to 10.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.ulc.server.application.controller.table.ITableViewController;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.model.table.IMetafieldTableModel;
import com.talbero.framework.ulc.server.application.navigation.INavigation;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.table.ULCMetafieldTable;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.StandInClient;
import com.ulcjava.base.application.ULCAlert;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCTextArea;
import com.ulcjava.base.application.ULCTextField;
import com.ulcjava.base.application.ULCWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.sql.DataSource;

import junit.framework.TestCase;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The database performance jobs on this machine's MariaDB, run as the user would through the controllers' actions.
 */
public class DbPerformanceJobsTest extends TestCase {

	protected void setUp() {
		_context = UlcRequestContextFactory.createUlcRequestContext(UserContextUtils.getSystemUserContext(), Locale.US);
		_jdbc = new JdbcTemplate((DataSource) Roastery.getBean("dataSource"));
		StandInClient.setUser(new StandInClient.IUser() {
			public String answer(ULCAlert inAlert) {
				_alerts.add(inAlert.getMessage());
				// The second button is chosen only when _answerNo is set and the alert has more
				// than one button, so an alert with one button is still answered.
				return inAlert.getButtonLabels()[_answerNo && inAlert.getButtonLabels().length > 1 ? 1 : 0];
			}

			public void windowShown(ULCWindow inWindow) {
				// A window with a text field is treated as an input prompt: 0 is typed in and the
				// first button found by a depth-first search of box panes is pressed.
				ULCTextField field = find(inWindow.getContentPane(), ULCTextField.class);
				if (field != null) {
					field.setText("0");
					find(inWindow.getContentPane(), ULCButton.class).doClick();
				} else {
					// Any other window is expected to contain a text area, such as the SQL text
					// shown when a row is double-clicked; its text is recorded and the window
					// closed.
					_texts.add(find(inWindow.getContentPane(), ULCTextArea.class).getText());
					inWindow.close();
				}
			}
		});
	}

	protected void tearDown() {
		// These are global server settings that outlive the connection, so they are reset here
		// even when a test stopped partway.
		_jdbc.execute("SET GLOBAL slow_query_log = 0");
		_jdbc.execute("SET GLOBAL long_query_time = 10");
		StandInClient.setUser(null);
		UlcRequestContextFactory.releaseUlcRequestContext();
	}

	public void testSlowLogAndTopSql() throws Exception {
		ITableViewController topSql = controller(new DbPerformanceControllerFactory("DB_PERF_TOPSQL", "DB_PERF_SQL_TEXT"), "DB_PERF_TOPSQL")
				.createTopSqlController();
		click(topSql, FrameworkLabelPropertyKeys.LABEL__DB_SET_LOG_TIME);
		click(topSql, FrameworkLabelPropertyKeys.LABEL__DB_START_LOG);
		// Pressing start a second time must raise the already-started alert instead of silently
		// starting again.
		click(topSql, FrameworkLabelPropertyKeys.LABEL__DB_START_LOG);
		assertAlert(FrameworkUiPropertyKeys.SLOW_LOG_ALREADY_STARTED);
		_jdbc.queryForList("SELECT 'topSqlJob' FROM DUAL");
		// another database user's statement, whose full text the application's user cannot look up, is not listed
		new ProcessBuilder("mysql", "-uroot", "-e", "SELECT 'otherUserJob'").inheritIO().start().waitFor();
		assertTrue(_jdbc.queryForObject("SELECT COUNT(*) FROM mysql.slow_log WHERE sql_text = ?", Integer.class, "SELECT 'otherUserJob'") > 0);
		click(topSql, FrameworkLabelPropertyKeys.LABEL__REFRESH);
		assertEquals(-1, findRow(topSql, "SELECT 'otherUserJob'"));
		int row = find(topSql, "SELECT 'topSqlJob' FROM DUAL");
		// Double-clicking the selected row opens the full SQL text, which the client user records
		// as _texts[0].
		topSql.getTableView().getTable().doubleClickRow(row);
		assertEquals("SELECT 'topSqlJob' FROM DUAL", _texts.get(0));

		click(topSql, FrameworkLabelPropertyKeys.LABEL__DB_STOP_LOG);
		click(topSql, FrameworkLabelPropertyKeys.LABEL__DB_STOP_LOG);
		assertAlert(FrameworkUiPropertyKeys.SLOW_LOG_ALREADY_STOPPED);
		// After the log is stopped and flushed, refreshing must show an empty table.
		click(topSql, FrameworkLabelPropertyKeys.LABEL__DB_FLUSH_LOG);
		click(topSql, FrameworkLabelPropertyKeys.LABEL__REFRESH);
		assertEquals(0, topSql.getTableView().getTable().getRowCount());
	}

	public void testTopSqlHeaderClicksToggleTheSortDirection() {
		ITableViewController topSql = controller(new DbPerformanceControllerFactory("DB_PERF_TOPSQL", "DB_PERF_SQL_TEXT"), "DB_PERF_TOPSQL")
				.createTopSqlController();
		ULCMetafieldTable table = topSql.getTableView().getTable();
		// The first ordering starts descending; each click on the header of column 3 reverses it,
		// so the direction goes descending, ascending, descending.
		assertFalse(((IMetafieldTableModel) table.getModel()).getOrderings().get(0).isAscending());
		table.getTableHeader().click(table.getColumnModel().getColumn(3));
		assertTrue(((IMetafieldTableModel) table.getModel()).getOrderings().get(0).isAscending());
		table.getTableHeader().click(table.getColumnModel().getColumn(3));
		assertFalse(((IMetafieldTableModel) table.getModel()).getOrderings().get(0).isAscending());
	}

	public void testLeavingTheTopSqlNodeAsksToStopTheLog() {
		final ITableViewController topSql = controller(new DbPerformanceControllerFactory("DB_PERF_TOPSQL", null), "DB_PERF_TOPSQL")
				.createTopSqlController();
		INavigation node = new INavigation() {
			public Object getController() {
				return topSql;
			}
		};
		click(topSql, FrameworkLabelPropertyKeys.LABEL__DB_START_LOG);
		// With _answerNo set, the stop-log question asked on leaving the node is answered with its
		// second button. The log therefore stays ON and the status bar says it was not stopped;
		// the second deactivation answers with the first button and turns it OFF.
		_answerNo = true;
		_context.getNavigationListenerManager().fireNavigationNodeDeactivated(node);
		assertEquals(ViewHelper.getTranslation(FrameworkUiPropertyKeys.LABEL__SLOW_LOG_NOT_STOPPED), _context.getUiProcessor().getStatusBar().getText());
		assertEquals("ON", _jdbc.queryForMap("SHOW GLOBAL VARIABLES LIKE 'slow_query_log'").get("Value"));
		_answerNo = false;
		_context.getNavigationListenerManager().fireNavigationNodeDeactivated(node);
		assertEquals("OFF", _jdbc.queryForMap("SHOW GLOBAL VARIABLES LIKE 'slow_query_log'").get("Value"));
	}

	public void testIndexesMissedAndExtraCreatedAndDropped() {
		// The schema is broken on purpose: a defined unique index is dropped and an undefined one
		// is added, giving one Missed and one Extra row. The finally block puts both back whatever
		// happens.
		_jdbc.execute("DROP INDEX RefCountry_cntryCode ON RefCountry");
		_jdbc.execute("CREATE INDEX Test_extra ON RefCountry (cntryName)");
		try {
			ITableViewController indexes = controller(new DbPerformanceControllerFactory("DB_PERF_INDEX", "DB_PERF_SQL_TEXT"), "DB_PERF_INDEX")
					.createIndexController();
			ULCMetafieldTable table = indexes.getTableView().getTable();
			assertEquals("Extra", table.getValueAt(find(indexes, "Test_extra"), 3));
			assertEquals("Missed", table.getValueAt(find(indexes, "RefCountry_cntryCode"), 3));
			// The last find selected the Missed row, and dropping an index that is only defined,
			// not present, must raise DROP_INDEX_DIFF_ERROR.
			click(indexes, FrameworkLabelPropertyKeys.LABEL__DB_DROP_INDEX);
			assertAlert(FrameworkUiPropertyKeys.DROP_INDEX_DIFF_ERROR);

			find(indexes, "RefCountry_cntryCode");
			click(indexes, FrameworkLabelPropertyKeys.LABEL__DB_CREATE_INDEX);
			assertAlert(FrameworkUiPropertyKeys.CREATE_INDEX_DONE);
			// After creation the status column of the index is empty, and double-clicking the
			// still-selected row shows the DDL used for it.
			assertEquals("", table.getValueAt(find(indexes, "RefCountry_cntryCode"), 3));
			table.doubleClickRow(table.getSelectedRow());
			assertEquals("ALTER TABLE `RefCountry` ADD UNIQUE KEY `RefCountry_cntryCode` (`cntryCode`)", _texts.get(0));

			find(indexes, "Test_extra");
			click(indexes, FrameworkLabelPropertyKeys.LABEL__DB_DROP_INDEX);
			assertAlert(FrameworkUiPropertyKeys.DROP_INDEX_DONE);
			assertEquals(-1, findRow(indexes, "Test_extra"));
		} finally {
			// IF EXISTS and IF NOT EXISTS let the cleanup succeed whichever of the steps above
			// ran.
			_jdbc.execute("DROP INDEX IF EXISTS Test_extra ON RefCountry");
			_jdbc.execute("CREATE UNIQUE INDEX IF NOT EXISTS RefCountry_cntryCode ON RefCountry (cntryCode)");
		}
	}

	public void testTablesAndTheirFragmentation() {
		ITableViewController tables = controller(new DbPerformanceControllerFactory("DB_PERF_TABLE"), "DB_PERF_TABLE").createTableController();
		ULCMetafieldTable table = tables.getTableView().getTable();
		int row = find(tables, "RefCountry");
		// Column 2 is empty when the table list is first loaded; the fragmentation action fills it
		// with a whole-number percentage such as 12%.
		assertNull(table.getValueAt(row, 2));
		click(tables, FrameworkLabelPropertyKeys.LABEL__DB_FRAGMENTATION_INFO);
		assertAlert(FrameworkUiPropertyKeys.FRAGMENTATION_INFO_GATHERED);
		assertTrue(String.valueOf(table.getValueAt(find(tables, "RefCountry"), 2)).matches("\\d+%"));
	}

	public void testConstraintsDatafilesParametersAndSessions() throws Exception {
		assertEquals("UNIQUE", value(perf(new DbPerformanceConstraintTableViewController("DB_PERF_CONSTRAINT"), "DB_PERF_CONSTRAINT"), "RefCountry_cntryCode", 2));
		assertEquals(Long.class, value(perf(new DbPerformanceDatafileTableViewController("DB_PERF_DATAFILE"), "DB_PERF_DATAFILE"), "./talbero/RefCountry.ibd", 1).getClass());
		assertNotNull(value(perf(new DbPerformanceParameterTableViewController("DB_PERF_PARAMETER"), "DB_PERF_PARAMETER"), "log_output", 1));
		// A background query sleeping three seconds keeps a session busy, and the one-second pause
		// lets it start before the session list is loaded.
		Thread sleeper = new Thread() {
			public void run() {
				_jdbc.queryForList("SELECT SLEEP(3)");
			}
		};
		sleeper.start();
		Thread.sleep(1000);
		ITableViewController sessions = perf(new DbPerformanceSessionTableViewController("DB_PERF_SESSION", "DB_PERF_SQL_TEXT"), "DB_PERF_SESSION");
		// The search starts at the first row containing Query and double-clicks rows until one
		// opens a text window, because other sessions may also be running queries.
		int row = find(sessions, "Query");
		for (; row < sessions.getTableView().getTable().getRowCount() && _texts.isEmpty(); row++) {
			sessions.getTableView().getTable().doubleClickRow(row);
		}
		// Waits for the background query to finish before checking which text was shown.
		sleeper.join();
		assertTrue(_texts.toString(), _texts.contains("SELECT SLEEP(3)"));
	}

	public void testRefreshOfEachTable() {
		ITableViewController indexes = controller(new DbPerformanceControllerFactory("DB_PERF_INDEX", null), "DB_PERF_INDEX").createIndexController();
		assertEquals(-1, findRow(indexes, "Test_refresh"));
		// Creating the index after the screen was loaded shows that only Refresh brings the new
		// Extra row in.
		_jdbc.execute("CREATE INDEX Test_refresh ON RefCountry (cntryName)");
		try {
			click(indexes, FrameworkLabelPropertyKeys.LABEL__REFRESH);
			assertEquals("Extra", indexes.getTableView().getTable().getValueAt(find(indexes, "Test_refresh"), 3));
		} finally {
			_jdbc.execute("DROP INDEX IF EXISTS Test_refresh ON RefCountry");
		}
		for (ITableViewController table : new ITableViewController[]{
				controller(new DbPerformanceControllerFactory("DB_PERF_TABLE"), "DB_PERF_TABLE").createTableController(),
				perf(new DbPerformanceConstraintTableViewController("DB_PERF_CONSTRAINT"), "DB_PERF_CONSTRAINT"),
				perf(new DbPerformanceDatafileTableViewController("DB_PERF_DATAFILE"), "DB_PERF_DATAFILE"),
				perf(new DbPerformanceParameterTableViewController("DB_PERF_PARAMETER"), "DB_PERF_PARAMETER"),
				perf(new DbPerformanceSessionTableViewController("DB_PERF_SESSION"), "DB_PERF_SESSION")}) {
			click(table, FrameworkLabelPropertyKeys.LABEL__REFRESH);
			assertTrue(table.getTableView().getTable().getRowCount() > 0);
		}
		// without a facade, as on a database that has none, refresh keeps the empty table
		for (DbPerformanceBaseTableViewController noFacade : new DbPerformanceBaseTableViewController[]{
				new DbPerformanceTableTableViewController("DB_PERF_TABLE"), new DbPerformanceTopSqlTableViewController("DB_PERF_TOPSQL", null)}) {
			// Clears the controller's facade directly, so that Refresh runs without one.
			noFacade._dbPerformanceBizFacade = null;
			click(noFacade, FrameworkLabelPropertyKeys.LABEL__REFRESH);
			assertEquals(0, noFacade.getTableView().getTable().getRowCount());
		}
		// No refresh in this test, with or without a facade, may raise an alert.
		assertTrue(_alerts.toString(), _alerts.isEmpty());
	}

	public void testOtherVendorScreensAreNotSupported() {
		// The definition is keyed 10.2 instead of mysql; on this database the Oracle screen builds
		// no columns and raises DATABASE__NOT_SUPPORTED.
		ITableViewController oracle = perf(new DbPerformanceOracleTableTableViewController("DB_PERF_TABLE"), "DB_PERF_TABLE", "10.2");
		assertEquals(0, oracle.getTableView().getTable().getColumnCount());
		assertAlert(FrameworkUiPropertyKeys.DATABASE__NOT_SUPPORTED);
		// Cleared so the next assertAlert checks only the alert from the SQL Server screen.
		_alerts.clear();
		ITableViewController sqlServer = controller(new DbPerformanceSqlserverIndexTableViewController("DB_PERF_INDEX", null), "DB_PERF_INDEX");
		click(sqlServer, FrameworkLabelPropertyKeys.LABEL__DB_FRAGMENTATION_INFO);
		assertAlert(FrameworkUiPropertyKeys.DATABASE__NOT_SUPPORTED);
	}

	/**
	 * Sets a definition mapping mysql to the table id on either a factory or a base controller and
	 * returns the same object typed as passed in. This lets calls such as createTopSqlController
	 * follow directly; any other type fails the cast.
	 */
	private static <T> T controller(T inFactoryOrController, String inTableId) {
		if (inFactoryOrController instanceof DbPerformanceControllerFactory) {
			((DbPerformanceControllerFactory) inFactoryOrController).setPerfVariformDefinition(Collections.singletonMap("mysql", inTableId));
		} else {
			((DbPerformanceBaseTableViewController) inFactoryOrController).setPerfVariformDefinition(Collections.singletonMap("mysql", inTableId));
		}
		return inFactoryOrController;
	}

	private static ITableViewController perf(DbPerformanceBaseTableViewController inController, String inTableId, String... inKey) {
		// With no key argument the definition is keyed mysql; perf(c, id, "10.2") keys it 10.2
		// instead.
		inController.setPerfVariformDefinition(Collections.singletonMap(inKey.length > 0 ? inKey[0] : "mysql", inTableId));
		return inController;
	}

	private static void click(ITableViewController inController, PropertyKey inLabel) {
		// Looks through the components in every table location and clicks the first button whose
		// text equals the translation of the label; if none matches, the test fails naming the
		// label.
		for (TableLocation location : TableLocation.values()) {
			for (ULCComponent component : inController.getTableView().getComponents(location)) {
				if (component instanceof ULCButton && ViewHelper.getTranslation(inLabel).equals(((ULCButton) component).getText())) {
					((ULCButton) component).doClick();
					return;
				}
			}
		}
		fail("no action " + inLabel);
	}

	/**
	 * Selects the first row with the value and returns it.
	 */
	private static int find(ITableViewController inController, Object inValue) {
		int row = findRow(inController, inValue);
		assertTrue("no row " + inValue, row >= 0);
		// Selecting the row is what lets the action buttons that follow work on it.
		inController.getTableView().getTable().setRowSelectionInterval(row, row);
		return row;
	}

	private static int findRow(ITableViewController inController, Object inValue) {
		ULCMetafieldTable table = inController.getTableView().getTable();
		// Scans rows in order and every column of each row, returning the first row with any cell
		// equal to the value, or -1 when there is none.
		for (int row = 0; row < table.getRowCount(); row++) {
			for (int col = 0; col < table.getColumnCount(); col++) {
				if (inValue.equals(table.getValueAt(row, col))) {
					return row;
				}
			}
		}
		return -1;
	}

	private static Object value(ITableViewController inController, Object inRowValue, int inColumn) {
		return inController.getTableView().getTable().getValueAt(find(inController, inRowValue), inColumn);
	}

	private void assertAlert(PropertyKey inMessage) {
		assertTrue(_alerts.toString(), _alerts.contains(ViewHelper.getTranslation(inMessage)));
	}

	@SuppressWarnings("unchecked")
	private static <T extends ULCComponent> T find(ULCComponent inComponent, Class<T> inClass) {
		if (inClass.isInstance(inComponent)) {
			return (T) inComponent;
		}
		// Only ULCBoxPane children are searched; any other component counts as a leaf. Returns
		// null when nothing in the tree matches.
		for (ULCComponent child : inComponent instanceof ULCBoxPane ? ((ULCBoxPane) inComponent).getComponents() : new ULCComponent[0]) {
			T found = find(child, inClass);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private UlcRequestContext _context;
	private JdbcTemplate _jdbc;
	/**
	 * Read by the client user's answer method and switched by
	 * testLeavingTheTopSqlNodeAsksToStopTheLog.
	 */
	private boolean _answerNo;
	private final List<String> _alerts = new ArrayList<String>();
	private final List<String> _texts = new ArrayList<String>();
}
