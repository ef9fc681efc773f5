package com.talbero.carina.performance.utils;

import com.talbero.framework.DbPerformanceBizMetafield;
import com.talbero.framework.web.DbPerformanceGuiMetafield;

import java.io.Serializable;

/**
 * An index of an application table: one the application expects or one the database holds, with its difference
 * status ("Missed", "Missed FK", "Extra", ...) between the two.
 */
public interface ICarinaIndex extends Serializable {

	/**
	 * Keys of the table name, index name and fragmentation ratio in the maps of database indexes and of
	 * fragmentation info.
	 */
	String TABLE_NAME_MFID = DbPerformanceBizMetafield.DB_PERF_TABLE_NAME.getFieldId();
	String INDEX_NAME_MFID = DbPerformanceGuiMetafield.DB_PERF_INDEX_NAME.getFieldId();
	String INDEX_FRAGM_MFID = DbPerformanceBizMetafield.DB_PERF_FRAGM_RATIO.getFieldId();

	String getTableName();

	String getIndexName();

	/**
	 * The indexed columns, comma separated, in index order.
	 */
	String getColumnNames();

	boolean isUnique();

	String getIndexDiff();

	void setDiffFlag(String inIndexDiff);

	/**
	 * True for an index the database makes by itself (a primary key, for instance), which the application neither
	 * creates nor drops.
	 */
	boolean isDatabaseSpecific();
}
