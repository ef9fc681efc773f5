package com.talbero.carina.performance.persistence;

import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.persistence.DatabaseVersion;

import javax.sql.DataSource;

/**
 * Gives the performance facade of the application's database (bean "dbPerformanceBizFacade"), with the
 * database's type and version. Only MySQL (MariaDB included) has a facade.
 */
public class DbPerformanceBizFacadeFactory {

	public void setDataSource(DataSource inDataSource) {
		_databaseHelper = new DatabasePerformanceHelper();
		_databaseHelper.setSystemDataSource(inDataSource);
		if (DatabaseType.MYSQL.equals(_databaseHelper.getDatabaseType())) {
			_performanceBizFacade = new MysqlPerformanceBizFacade(_databaseHelper);
		}
	}

	/**
	 * @return the facade of the database, null when its type is not supported
	 */
	public IDbPerformanceBizFacade getPerformanceBizFacade() {
		return _performanceBizFacade;
	}

	public DatabaseType getDatabaseType() {
		return _databaseHelper.getDatabaseType();
	}

	public DatabaseVersion getDatabaseVersion() {
		return _databaseHelper.getDatabaseVersion();
	}

	private DatabasePerformanceHelper _databaseHelper;
	private IDbPerformanceBizFacade _performanceBizFacade;
}
