package com.talbero.carina.performance.persistence;

import com.talbero.carina.performance.utils.CarinaIndex;
import com.talbero.carina.performance.utils.ICarinaIndex;
import com.talbero.framework.DbPerformanceBizMetafield;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.web.DbPerformanceGuiMetafield;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;

/**
 * Performance facade of a MySQL (or MariaDB) database: the slow query log (kept in the mysql.slow_log table),
 * information_schema (sessions, tables, indexes, constraints, tablespaces) and the global variables. Each query names
 * its columns by the metafield ids of the fields they fill.
 */
public class MysqlPerformanceBizFacade implements IDbPerformanceBizFacade {

	MysqlPerformanceBizFacade(DatabasePerformanceHelper inDatabaseHelper) {
		_db = inDatabaseHelper;
	}

	/**
	 * Statements of the slow log that the database user of {@link #getUserId()} ran, the same text making one row:
	 * executions, longest and total query time.
	 */
	@Override
	public List<ValueObject> getTopSql(MetafieldIdList inViewableFields, MetafieldId inSortField, boolean inAscending) {
		String sql = "SELECT MD5(sql_text) AS dbPerfTopSqlId, LEFT(MIN(sql_text), 200) AS dbPerfTopSqlText,"
				+ " COUNT(*) AS dbPerfTopExecutions, CAST(MAX(TIME_TO_SEC(query_time)) AS DOUBLE) AS dbPerfTopQueryTime,"
				+ " CAST(SUM(TIME_TO_SEC(query_time)) AS DOUBLE) AS dbPerfTopElapsedTime"
				+ " FROM mysql.slow_log WHERE" + SLOW_LOG_USER + " GROUP BY MD5(sql_text)";
		if (inSortField != null && TOP_SQL_SORT_FIELDS.contains(inSortField.getFieldId())) {
			sql += " ORDER BY " + inSortField.getFieldId() + (inAscending ? " ASC" : " DESC");
		}
		return toValueObjects(_db.queryForList(sql, userName(getUserId())), inViewableFields);
	}

	/**
	 * The statement a session is running.
	 *
	 * @param inSqlId the session's process id
	 */
	@Override
	public String getFullSqlTextById(Object inSqlId) {
		List<Map> rows = _db.queryForList("SELECT INFO FROM information_schema.PROCESSLIST WHERE ID = ?", inSqlId);
		return rows.isEmpty() ? null : (String) rows.get(0).get("INFO");
	}

	/**
	 * The full text of a slow log statement the user ran.
	 *
	 * @param inSqlId  the statement's id in the top SQL rows
	 * @param inUserId the database user ("user" or "user@host")
	 */
	@Override
	public String getFullSqlTextById(Object inSqlId, String inUserId) {
		List<Map> rows = _db.queryForList("SELECT sql_text FROM mysql.slow_log WHERE MD5(sql_text) = ? AND" + SLOW_LOG_USER
				+ " LIMIT 1", inSqlId, userName(inUserId));
		return rows.isEmpty() ? null : String.valueOf(rows.get(0).get("sql_text"));
	}

	@Override
	public String getUserId() {
		return _db.getSystemDatasourceUserName();
	}

	@Override
	public boolean isSlowQueryLogStarted() {
		return "ON".equalsIgnoreCase(getGlobalVariable("slow_query_log"));
	}

	/**
	 * Logs the slow queries to the mysql.slow_log table.
	 *
	 * @throws BizFailure when the log cannot be started
	 */
	public void startSlowQueryLog() {
		execute("SET GLOBAL log_output = 'TABLE'", "SET GLOBAL slow_query_log = 1");
	}

	/**
	 * @throws BizFailure when the log cannot be stopped
	 */
	@Override
	public void stopSlowQueryLog() {
		execute("SET GLOBAL slow_query_log = 0");
	}

	/**
	 * Empties the slow log.
	 *
	 * @throws BizFailure when the log cannot be flushed
	 */
	public void flushSlowQueryLog() {
		execute("TRUNCATE TABLE mysql.slow_log");
	}

	/**
	 * @return the time in seconds above which a query is logged as slow
	 */
	public Double getLongQueryTime() {
		return Double.valueOf(getGlobalVariable("long_query_time"));
	}

	/**
	 * For the connections opened from now on.
	 */
	public void setLongQueryTime(Double inSeconds) {
		_db.getJdbcTemplate().update("SET GLOBAL long_query_time = ?", inSeconds);
	}

	@Override
	public List<ValueObject> getDatabaseIndexes(MetafieldIdList inViewableFields) {
		return convertDbObjectsToValueObjects(convertToDatabaseIndexes(getCarinaIndexes()), inViewableFields);
	}

	/**
	 * The indexes the shipped schema declares, "Missed" (or "Missed FK" for a foreign key's) when the database lacks
	 * them, and the other indexes the database holds on those tables, "Extra". A foreign key's index is there when
	 * it is, or when another index starts with the key's columns (InnoDB then makes none).
	 */
	@Override
	public List<ICarinaIndex> getCarinaIndexes() {
		List<CarinaIndex> expected = SchemaIndexReader.readIndexes(SCHEMA);
		List<Map> actualRows = _db.queryForList("SELECT TABLE_NAME, INDEX_NAME, MIN(NON_UNIQUE) AS NON_UNIQUE,"
				+ " GROUP_CONCAT(COLUMN_NAME ORDER BY SEQ_IN_INDEX) AS COLUMN_NAMES FROM information_schema.STATISTICS"
				+ " WHERE TABLE_SCHEMA = DATABASE() GROUP BY TABLE_NAME, INDEX_NAME");
		List<CarinaIndex> actual = new ArrayList<CarinaIndex>();
		for (Map row : actualRows) {
			String name = (String) row.get("INDEX_NAME");
			actual.add(new CarinaIndex((String) row.get("TABLE_NAME"), name, (String) row.get("COLUMN_NAMES"),
					((Number) row.get("NON_UNIQUE")).intValue() == 0, "PRIMARY".equals(name)));
		}
		List<ICarinaIndex> indexes = new ArrayList<ICarinaIndex>();
		List<CarinaIndex> matched = new ArrayList<CarinaIndex>();
		for (CarinaIndex index : expected) {
			boolean foreignKey = SchemaIndexReader.FOREIGN_KEY_DIFF.equals(index.getIndexDiff());
			CarinaIndex present = findIndex(actual, index, foreignKey);
			if (present != null) {
				matched.add(present);
				index.setDiffFlag("");
			} else {
				index.setDiffFlag(foreignKey ? "Missed FK" : "Missed");
			}
			indexes.add(index);
		}
		for (CarinaIndex index : actual) {
			if (!matched.contains(index) && isSchemaTable(expected, index.getTableName())) {
				index.setDiffFlag("Extra");
				indexes.add(index);
			}
		}
		return indexes;
	}

	private static CarinaIndex findIndex(List<CarinaIndex> inIndexes, CarinaIndex inIndex, boolean inForeignKey) {
		for (CarinaIndex index : inIndexes) {
			if (index.getTableName().equalsIgnoreCase(inIndex.getTableName()) && index.getIndexName().equalsIgnoreCase(inIndex.getIndexName())) {
				return index;
			}
		}
		if (inForeignKey) {
			for (CarinaIndex index : inIndexes) {
				if (index.getTableName().equalsIgnoreCase(inIndex.getTableName())
						&& (index.getColumnNames() + ",").toLowerCase().startsWith(inIndex.getColumnNames().toLowerCase() + ",")) {
					return index;
				}
			}
		}
		return null;
	}

	private static boolean isSchemaTable(List<CarinaIndex> inSchemaIndexes, String inTableName) {
		for (CarinaIndex index : inSchemaIndexes) {
			if (index.getTableName().equalsIgnoreCase(inTableName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<Map<Object, Object>> convertToDatabaseIndexes(List<ICarinaIndex> inCarinaIndexes) {
		List<Map<Object, Object>> maps = new ArrayList<Map<Object, Object>>();
		for (ICarinaIndex index : inCarinaIndexes) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put(ICarinaIndex.TABLE_NAME_MFID, index.getTableName());
			map.put(ICarinaIndex.INDEX_NAME_MFID, index.getIndexName());
			map.put(DbPerformanceBizMetafield.DB_PERF_INDEX_COLUMNS.getFieldId(), index.getColumnNames());
			map.put(DbPerformanceGuiMetafield.DB_PERF_INDEX_DIFFERENCE.getFieldId(), index.getIndexDiff());
			maps.add(map);
		}
		return maps;
	}

	/**
	 * Each map gives one value object holding the viewable fields, read under their field ids.
	 */
	@Override
	public List<ValueObject> convertDbObjectsToValueObjects(List<Map<Object, Object>> inDbObjects, MetafieldIdList inViewableFields) {
		List<ValueObject> valueObjects = new ArrayList<ValueObject>();
		for (Map<Object, Object> dbObject : inDbObjects) {
			ValueObject valueObject = new ValueObject(ENTITY_NAME);
			for (MetafieldId field : inViewableFields) {
				valueObject.setFieldValue(field, dbObject.get(field.getFieldId()));
			}
			valueObjects.add(valueObject);
		}
		return valueObjects;
	}

	/**
	 * The statement making the index, from its table's SHOW CREATE TABLE.
	 *
	 * @return null when no table of the database has an index of that name
	 */
	@Override
	public String getIndexDdl(String inIndexName) {
		List<Map> tables = _db.queryForList("SELECT DISTINCT TABLE_NAME FROM information_schema.STATISTICS"
				+ " WHERE TABLE_SCHEMA = DATABASE() AND INDEX_NAME = ?", inIndexName);
		if (tables.isEmpty()) {
			return null;
		}
		String table = (String) tables.get(0).get("TABLE_NAME");
		List<Map> create = _db.queryForList("SHOW CREATE TABLE " + quote(table));
		String createTable = (String) create.get(0).get("Create Table");
		String keyName = "PRIMARY".equals(inIndexName) ? "PRIMARY KEY" : "KEY " + quote(inIndexName);
		for (String line : createTable.split("\n")) {
			String item = line.trim().replaceAll(",$", "");
			if (item.startsWith(keyName) || item.startsWith("UNIQUE " + keyName)) {
				return "ALTER TABLE " + quote(table) + " ADD " + item;
			}
		}
		return null;
	}

	/**
	 * MySQL keeps no fragmentation per index.
	 *
	 * @throws BizFailure always: not supported
	 */
	@Override
	public List<Map<String, Object>> getIndexFragmentationInfo() {
		throw new BizFailure(FrameworkUiPropertyKeys.DATABASE__NOT_SUPPORTED, null, null);
	}

	/**
	 * The free space of each table's tablespace as a percentage of all its space.
	 */
	@Override
	public List<Map<String, Object>> getTableFragmentationInfo() {
		List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
		for (Map row : _db.queryForList("SELECT TABLE_NAME, CAST(CASE WHEN DATA_LENGTH + INDEX_LENGTH + DATA_FREE = 0 THEN 0"
				+ " ELSE DATA_FREE * 100 / (DATA_LENGTH + INDEX_LENGTH + DATA_FREE) END AS DOUBLE) AS RATIO"
				+ " FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_TYPE = 'BASE TABLE'")) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(ICarinaIndex.TABLE_NAME_MFID, row.get("TABLE_NAME"));
			map.put(ICarinaIndex.INDEX_FRAGM_MFID, row.get("RATIO"));
			info.add(map);
		}
		return info;
	}

	@Override
	public List<ValueObject> getDatabaseTables(MetafieldIdList inViewableFields) {
		return toValueObjects(_db.queryForList("SELECT TABLE_NAME AS dbPerfTableName, CAST(TABLE_ROWS AS SIGNED) AS dbPerfTableRows,"
				+ " NULL AS dbPerfFragmRatio FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_TYPE = 'BASE TABLE'"),
				inViewableFields);
	}

	@Override
	public List<ValueObject> getDatabaseConstraints(MetafieldIdList inViewableFields) {
		return toValueObjects(_db.queryForList("SELECT TABLE_NAME AS dbPerfTableName, CONSTRAINT_NAME AS dbPerfConstraintName,"
				+ " CONSTRAINT_TYPE AS dbPerfConstraintType FROM information_schema.TABLE_CONSTRAINTS WHERE TABLE_SCHEMA = DATABASE()"),
				inViewableFields);
	}

	/**
	 * The files of the database's InnoDB tablespaces.
	 */
	@Override
	public List<ValueObject> getDatabaseStorageInfo(MetafieldIdList inViewableFields) {
		return toValueObjects(_db.queryForList("SELECT FILENAME AS dbPerfDatafileName, CAST(FILE_SIZE AS SIGNED) AS dbPerfDatafileSize"
				+ " FROM information_schema.INNODB_SYS_TABLESPACES WHERE NAME LIKE CONCAT(DATABASE(), '/%')"), inViewableFields);
	}

	/**
	 * The server's global variables.
	 */
	@Override
	public List<ValueObject> getDatabaseParameters(MetafieldIdList inViewableFields) {
		List<Map<Object, Object>> parameters = new ArrayList<Map<Object, Object>>();
		for (Map row : _db.queryForList("SHOW GLOBAL VARIABLES")) {
			Map<Object, Object> parameter = new HashMap<Object, Object>();
			parameter.put(DbPerformanceGuiMetafield.DB_PERF_PARAMETER_NAME.getFieldId(), row.get("Variable_name"));
			parameter.put(DbPerformanceBizMetafield.DB_PERF_PARAMETER_VALUE.getFieldId(), row.get("Value"));
			parameters.add(parameter);
		}
		return convertDbObjectsToValueObjects(parameters, inViewableFields);
	}

	/**
	 * The connections the database user may see; a session's status is its command.
	 */
	@Override
	public List<ValueObject> getSessions(MetafieldIdList inViewableFields) {
		return toValueObjects(_db.queryForList("SELECT CAST(ID AS SIGNED) AS dbPerfProcessId, USER AS dbPerfSessUser,"
				+ " COMMAND AS dbPerfSessStatus, CAST(TIME AS SIGNED) AS dbPerfSessTime FROM information_schema.PROCESSLIST"),
				inViewableFields);
	}

	@SuppressWarnings("unchecked")
	private List<ValueObject> toValueObjects(List<Map> inRows, MetafieldIdList inViewableFields) {
		return convertDbObjectsToValueObjects((List) inRows, inViewableFields);
	}

	private String getGlobalVariable(String inName) {
		List<Map> rows = _db.queryForList("SHOW GLOBAL VARIABLES LIKE ?", inName);
		return rows.isEmpty() ? null : (String) rows.get(0).get("Value");
	}

	private void execute(String... inStatements) {
		try {
			for (String statement : inStatements) {
				_db.getJdbcTemplate().execute(statement);
			}
		} catch (DataAccessException e) {
			LOGGER.error("Slow query log statement failed: " + e.getMessage());
			throw BizFailure.create(e.getMessage());
		}
	}

	/**
	 * @param inUserId "user" or "user@host"
	 * @return the user name the slow log's user_host starts with
	 */
	private static String userName(String inUserId) {
		return inUserId == null ? "" : inUserId.split("@")[0];
	}

	/**
	 * An identifier quoted for MySQL.
	 */
	static String quote(String inIdentifier) {
		return "`" + inIdentifier.replace("`", "``") + "`";
	}

	private static final String SCHEMA = "schema.sql";
	/** Matches the slow log's "user[user] @ host [ip]" to the user name given as parameter. */
	private static final String SLOW_LOG_USER = " user_host LIKE CONCAT(?, '[%')";
	private static final String ENTITY_NAME = "DbPerformance";
	private static final List<String> TOP_SQL_SORT_FIELDS = Arrays.asList("dbPerfTopSqlId", "dbPerfTopSqlText",
			"dbPerfTopExecutions", "dbPerfTopQueryTime", "dbPerfTopElapsedTime");
	private static final Logger LOGGER = Logger.getLogger(MysqlPerformanceBizFacade.class);
	private final DatabasePerformanceHelper _db;
}
