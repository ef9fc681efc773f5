package com.talbero.carina.performance.persistence;

import com.talbero.framework.persistence.DatabaseHelper;
import com.talbero.framework.persistence.DatabaseType;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public final class DatabasePerformanceHelper extends DatabaseHelper {

	DatabasePerformanceHelper() {

	}

	/**
	 * Opens a connection up front so an unreachable datasource is caught here, and keeps its
	 * metadata for initDatabaseInfo. A failure is only logged, and by then the template has
	 * already been set.
	 */
	public void setSystemDataSource(DataSource inSystemDataSource) {
		try {
			_jt = new JdbcTemplate(inSystemDataSource);
			Connection conn = inSystemDataSource.getConnection(); // this ensures the datasource is up and establishes connection

			_dbMeta = conn.getMetaData();
			initDatabaseInfo();
		} catch (SQLException e) {
			LOGGER.fatal("\n\n\n\nUNABLE TO CONNECT SYSTEM DATASOURCE TO DATABASE. RUN SELF-DIAGNOSTICS FROM 'NODE INFO DESK' " +
					"SCREEN.\n\n\n\n" + e.getMessage());
		}
	}

	/**
	 * Returns system datasource user name
	 *
	 * @return - user name
	 */


	public String getSystemDatasourceUserName() {
		// Stays empty if the connection or the metadata lookup fails.
		String userName = "";
		try {
			Connection conn = _jt.getDataSource().getConnection(); // this ensures the datasource is up and establishes connection
			try {
				userName = conn.getMetaData().getUserName();
			} finally {
				if (conn != null) {
					conn.close();
				}
			}
		} catch (SQLException sqe) {
			LOGGER.error(sqe.getMessage());
		}

		return userName;
	}


	/**
	 * Each row map holds one granted role under the KEY alias. Other databases get an empty list
	 * without a query. A null user name becomes the text "null".
	 */
	public List<Map> getOracleUserRoles(String inUserName) {
		if (isDatabaseType(DatabaseType.ORACLE)) {
			// quotes are doubled so the user name stays inside the string literal
			String query = "select granted_role KEY" +
					" from dba_role_privs where grantee='" + String.valueOf(inUserName).replace("'", "''") + "'";
			return queryForList(query);
		}
		return Collections.emptyList();
	}

	/**
	 * Only SELECT grants are returned, with the table names under KEY. Other databases get an
	 * empty list.
	 */
	public List<Map> getOracleUserPrivileges(String inUserName) {
		if (isDatabaseType(DatabaseType.ORACLE)) {
			// quotes are doubled so the user name stays inside the string literal
			String query = "select table_name KEY" +
					" from dba_tab_privs where grantee='" + String.valueOf(inUserName).replace("'", "''") + "' and privilege = 'SELECT'";
			return queryForList(query);
		}
		return Collections.emptyList();
	}

	private static final Logger LOGGER = Logger.getLogger(DatabasePerformanceHelper.class);
}
