package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.framework.ulc.server.application.controller.table.ITableViewController;

/**
 * Creates the controllers of the database performance tables that differ by database type.
 */
public interface IDbPerformanceControllerFactory {

	ITableViewController createTopSqlController();

	ITableViewController createIndexController();

	ITableViewController createTableController();
}
