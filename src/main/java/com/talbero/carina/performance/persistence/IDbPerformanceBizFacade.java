package com.talbero.carina.performance.persistence;

import com.talbero.carina.performance.utils.ICarinaIndex;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.util.ValueObject;

import java.util.List;
import java.util.Map;

/**
 * Reads the performance information of the application's database. The list methods return one value object per
 * row holding the given viewable fields.
 */
public interface IDbPerformanceBizFacade {

	/**
	 * The slowest statements, sorted on inSortField.
	 */
	List<ValueObject> getTopSql(MetafieldIdList inViewableFields, MetafieldId inSortField, boolean inAscending);

	String getFullSqlTextById(Object inSqlId);

	String getFullSqlTextById(Object inSqlId, String inUserId);

	/**
	 * The database user the application connects as.
	 */
	String getUserId();

	boolean isSlowQueryLogStarted();

	void stopSlowQueryLog();

	List<ValueObject> getDatabaseIndexes(MetafieldIdList inViewableFields);

	/**
	 * The indexes the application expects together with those the database holds, each with its difference status.
	 */
	List<ICarinaIndex> getCarinaIndexes();

	/**
	 * One map per index, keyed by the metafield ids of its fields (ICarinaIndex.TABLE_NAME_MFID, ...).
	 */
	List<Map<Object, Object>> convertToDatabaseIndexes(List<ICarinaIndex> inCarinaIndexes);

	List<ValueObject> convertDbObjectsToValueObjects(List<Map<Object, Object>> inDbObjects, MetafieldIdList inViewableFields);

	String getIndexDdl(String inIndexName);

	/**
	 * One map per index with its table name, index name and fragmentation ratio under the ICarinaIndex keys.
	 */
	List<Map<String, Object>> getIndexFragmentationInfo();

	/**
	 * One map per table with its table name and fragmentation ratio under the ICarinaIndex keys.
	 */
	List<Map<String, Object>> getTableFragmentationInfo();

	List<ValueObject> getDatabaseTables(MetafieldIdList inViewableFields);

	List<ValueObject> getDatabaseConstraints(MetafieldIdList inViewableFields);

	List<ValueObject> getDatabaseStorageInfo(MetafieldIdList inViewableFields);

	List<ValueObject> getDatabaseParameters(MetafieldIdList inViewableFields);

	List<ValueObject> getSessions(MetafieldIdList inViewableFields);
}
