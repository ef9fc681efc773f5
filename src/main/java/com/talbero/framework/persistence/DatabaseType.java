package com.talbero.framework.persistence;

/**
 * The database vendors the framework tells apart, known by the product name their JDBC driver reports.
 */
public final class DatabaseType {

	public static final DatabaseType ORACLE = new DatabaseType("oracle");
	public static final DatabaseType MYSQL = new DatabaseType("mysql");
	public static final DatabaseType SQLSERVER = new DatabaseType("sqlserver");

	private DatabaseType(String inName) {
		_name = inName;
	}

	public String getName() {
		return _name;
	}

	/**
	 * @param inProductName the product name of the JDBC metadata (MariaDB counts as MySQL)
	 * @return the matching type, or null for an unknown vendor
	 */
	public static DatabaseType forProductName(String inProductName) {
		String name = inProductName == null ? "" : inProductName.toLowerCase();
		if (name.contains("oracle")) {
			return ORACLE;
		}
		if (name.contains("mysql") || name.contains("mariadb")) {
			return MYSQL;
		}
		if (name.contains("sql server")) {
			return SQLSERVER;
		}
		return null;
	}

	public String toString() {
		return _name;
	}

	private final String _name;
}
