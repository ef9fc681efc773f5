package com.talbero.framework.persistence;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Base of the helpers that run plain SQL on a datasource and know which database they talk to.
 * Subclasses set the template and the metadata, then call initDatabaseInfo.
 */
public class DatabaseHelper {

	protected DatabaseHelper() {
	}

	/**
	 * Reads the vendor and version from the metadata kept in _dbMeta.
	 */
	protected void initDatabaseInfo() throws SQLException {
		_databaseType = DatabaseType.forProductName(_dbMeta.getDatabaseProductName());
		_databaseVersion = new DatabaseVersion(_dbMeta.getDatabaseProductVersion());
		LOGGER.info("database " + _dbMeta.getDatabaseProductName() + " " + _databaseVersion);
	}

	public boolean isDatabaseType(DatabaseType inDatabaseType) {
		return inDatabaseType != null && inDatabaseType.equals(_databaseType);
	}

	public DatabaseType getDatabaseType() {
		return _databaseType;
	}

	public DatabaseVersion getDatabaseVersion() {
		return _databaseVersion;
	}

	public JdbcTemplate getJdbcTemplate() {
		return _jt;
	}

	/**
	 * @return one map per row, column label to value
	 */
	@SuppressWarnings("unchecked")
	public List<Map> queryForList(String inQuery, Object... inArgs) {
		return (List) _jt.queryForList(inQuery, inArgs);
	}

	protected JdbcTemplate _jt;
	protected DatabaseMetaData _dbMeta;
	private DatabaseType _databaseType;
	private DatabaseVersion _databaseVersion;
	private static final Logger LOGGER = Logger.getLogger(DatabaseHelper.class);
}
