/*
 * Holds one index of an application table as a value: the constructor fixes the table, index and
 * column names and the unique and database-specific flags, and only the difference status can
 * change afterwards, through setDiffFlag.
 */
package com.talbero.carina.performance.utils;

/**
 * An index of an application table with its difference status.
 */
public class CarinaIndex implements ICarinaIndex {

	/**
	 * @param inColumnNames the indexed columns, comma separated
	 */
	public CarinaIndex(String inTableName, String inIndexName, String inColumnNames, boolean inUnique, boolean inDatabaseSpecific) {
		_tableName = inTableName;
		_indexName = inIndexName;
		_columnNames = inColumnNames;
		_unique = inUnique;
		_databaseSpecific = inDatabaseSpecific;
	}

	@Override
	public String getTableName() {
		return _tableName;
	}

	@Override
	public String getIndexName() {
		return _indexName;
	}

	@Override
	public String getColumnNames() {
		return _columnNames;
	}

	@Override
	public boolean isUnique() {
		return _unique;
	}

	@Override
	public String getIndexDiff() {
		return _indexDiff;
	}

	@Override
	public void setDiffFlag(String inIndexDiff) {
		_indexDiff = inIndexDiff;
	}

	@Override
	public boolean isDatabaseSpecific() {
		return _databaseSpecific;
	}

	@Override
	public String toString() {
		// Joins the parts as table.index(columns) diff; for example T, I, "A,B" and Missed give
		// "T.I(A,B) Missed", and before any setDiffFlag call the empty diff leaves a trailing
		// space.
		return _tableName + "." + _indexName + "(" + _columnNames + ") " + _indexDiff;
	}

	private final String _tableName;
	private final String _indexName;
	private final String _columnNames;
	private final boolean _unique;
	private final boolean _databaseSpecific;
	/**
	 * Starts empty rather than null, so getIndexDiff and toString give "" until setDiffFlag is
	 * called.
	 */
	private String _indexDiff = "";
}
