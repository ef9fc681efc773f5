/*
 * Builds the performance table controllers for the top SQL, index and table views, choosing a
 * database-specific subclass from the type reported by the facade factory bean. The bean is looked
 * up on every create call, and each new controller receives the stored form map, which it copies
 * again. setPerfVariformDefinition has to be called before any create method, since each
 * controller copies the map it is given.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.carina.performance.persistence.DbPerformanceBizFacadeFactory;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.ulc.server.application.controller.table.ITableViewController;

import java.util.HashMap;
import java.util.Map;

public class DbPerformanceControllerFactory implements IDbPerformanceControllerFactory {
	public DbPerformanceControllerFactory(String inTableVariformId, String inFormVariformId) {
		_tableVariformId = inTableVariformId;
		_formVariformId = inFormVariformId;
	}

	/**
	 * Leaves the form variform id null, so the top SQL and index controllers are then built with a
	 * null form id.
	 */
	public DbPerformanceControllerFactory(String inTableVariformId) {
		_tableVariformId = inTableVariformId;
	}

	public void setPerfVariformDefinition(Map<String, String> inPerfVariformDefinition) {
		_perfVariformDefinition = new HashMap<String, String>(inPerfVariformDefinition);
	}

	@Override
	public ITableViewController createTopSqlController() {
		DbPerformanceBizFacadeFactory dbPerformanceBizFacadeFactory = (DbPerformanceBizFacadeFactory)Roastery.getBean("dbPerformanceBizFacade");

		DbPerformanceTopSqlTableViewController controller;

		// MySQL gets its own top SQL controller, and every other database, including SQL Server,
		// gets the general one.
		if (DatabaseType.MYSQL.equals(dbPerformanceBizFacadeFactory.getDatabaseType())) {
			controller = new DbPerformanceMysqlTopSqlTableViewController(_tableVariformId, _formVariformId);
		} else {
			controller = new DbPerformanceTopSqlTableViewController(_tableVariformId, _formVariformId);
		}

		controller.setPerfVariformDefinition(_perfVariformDefinition);

		return controller;
	}

	@Override
	public ITableViewController createIndexController() {
		DbPerformanceBizFacadeFactory dbPerformanceBizFacadeFactory = (DbPerformanceBizFacadeFactory)Roastery.getBean("dbPerformanceBizFacade");

		DbPerformanceIndexTableViewController controller;
		// Only SQL Server gets a special index controller here, while MySQL gets the special table
		// controller in createTableController.
		if (DatabaseType.SQLSERVER.equals(dbPerformanceBizFacadeFactory.getDatabaseType())) {
			controller = new DbPerformanceSqlserverIndexTableViewController(_tableVariformId, _formVariformId);
		} else {
			controller = new DbPerformanceIndexTableViewController(_tableVariformId, _formVariformId);
		}
		controller.setPerfVariformDefinition(_perfVariformDefinition);

		return controller;
	}

	@Override
	public ITableViewController createTableController() {
		DbPerformanceBizFacadeFactory dbPerformanceBizFacadeFactory = (DbPerformanceBizFacadeFactory)Roastery.getBean("dbPerformanceBizFacade");

		DbPerformanceTableTableViewController controller;
		if (DatabaseType.MYSQL.equals(dbPerformanceBizFacadeFactory.getDatabaseType())) {
			controller = new DbPerformanceMysqlTableTableViewController(_tableVariformId);
		} else {
			controller = new DbPerformanceTableTableViewController(_tableVariformId);
		}

		controller.setPerfVariformDefinition(_perfVariformDefinition);
		return controller;
	}

	private String _tableVariformId;
	private String _formVariformId;
	private Map<String, String> _perfVariformDefinition;
}
