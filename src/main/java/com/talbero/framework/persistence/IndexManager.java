package com.talbero.framework.persistence;

import com.talbero.carina.performance.utils.ICarinaIndex;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Creates and drops indexes with SQL DDL on the application's DataSource.
 */
public class IndexManager implements IIndexManager {

	public void setDataSource(DataSource inDataSource) {
		_dataSource = inDataSource;
	}

	public boolean addIndex(ICarinaIndex inIndex) {
		StringBuilder columns = new StringBuilder();
		for (String column : inIndex.getColumnNames().split(",")) {
			columns.append(columns.length() == 0 ? "" : ", ").append(EntityStore.q(column.trim()));
		}
		try {
			execute("CREATE " + (inIndex.isUnique() ? "UNIQUE " : "") + "INDEX " + EntityStore.q(inIndex.getIndexName()) + " ON " + EntityStore.q(inIndex.getTableName())
					+ " (" + columns + ")");
			return true;
		} catch (SQLException e) {
			LOGGER.warn("index " + inIndex.getIndexName() + " not created: " + e.getMessage());
			return false;
		}
	}

	public void dropIndex(ICarinaIndex inIndex) {
		try {
			execute("DROP INDEX " + EntityStore.q(inIndex.getIndexName()) + " ON " + EntityStore.q(inIndex.getTableName()));
		} catch (SQLException e) {
			throw new IllegalStateException("index " + inIndex.getIndexName() + " not dropped: " + e.getMessage(), e);
		}
	}

	private void execute(String inSql) throws SQLException {
		LOGGER.info(inSql);
		try (Connection conn = _dataSource.getConnection(); Statement stmt = conn.createStatement()) {
			stmt.execute(inSql);
		}
	}

	private DataSource _dataSource;
	private static final Logger LOGGER = Logger.getLogger(IndexManager.class);
}
