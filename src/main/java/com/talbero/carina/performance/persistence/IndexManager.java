package com.talbero.carina.performance.persistence;

import com.talbero.carina.performance.utils.ICarinaIndex;
import com.talbero.framework.persistence.IIndexManager;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Creates and drops the indexes of the application's MySQL (or MariaDB) database (bean "indexManager").
 */
public class IndexManager implements IIndexManager {

	public void setDataSource(DataSource inDataSource) {
		_jdbcTemplate = new JdbcTemplate(inDataSource);
	}

	/**
	 * CREATE [UNIQUE] INDEX name ON table (columns).
	 *
	 * @return false when the database refused, which is logged
	 */
	@Override
	public boolean addIndex(ICarinaIndex inIndex) {
		StringBuilder columns = new StringBuilder();
		for (String column : inIndex.getColumnNames().split(",")) {
			columns.append(columns.length() == 0 ? "" : ", ").append(MysqlPerformanceBizFacade.quote(column.trim()));
		}
		String sql = "CREATE " + (inIndex.isUnique() ? "UNIQUE " : "") + "INDEX " + MysqlPerformanceBizFacade.quote(inIndex.getIndexName())
				+ " ON " + MysqlPerformanceBizFacade.quote(inIndex.getTableName()) + " (" + columns + ")";
		try {
			_jdbcTemplate.execute(sql);
			return true;
		} catch (DataAccessException e) {
			LOGGER.error(sql + " failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * DROP INDEX name ON table.
	 *
	 * @throws DataAccessException when the database refuses (an index a foreign key needs, for instance)
	 */
	@Override
	public void dropIndex(ICarinaIndex inIndex) {
		_jdbcTemplate.execute("DROP INDEX " + MysqlPerformanceBizFacade.quote(inIndex.getIndexName()) + " ON "
				+ MysqlPerformanceBizFacade.quote(inIndex.getTableName()));
	}

	private JdbcTemplate _jdbcTemplate;
	private static final Logger LOGGER = Logger.getLogger(IndexManager.class);
}
