/*
 * Declares six field ids of database-performance rows as interface constants, so each is public,
 * static and final and is built once, when the interface is initialised, from its camelCase
 * string.
 */
package com.talbero.framework;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Fields of the database-performance rows; each id is the camelCase of its constant name.
 */
public interface DbPerformanceBizMetafield {

    /**
     * ICarinaIndex takes this id as INDEX_FRAGM_MFID, its map key for the fragmentation ratio.
     */
    MetafieldId DB_PERF_FRAGM_RATIO = MetafieldIdFactory.valueOf("dbPerfFragmRatio");
    MetafieldId DB_PERF_PROCESS_ID = MetafieldIdFactory.valueOf("dbPerfProcessId");
    /**
     * Also the TABLE_NAME_MFID map key of ICarinaIndex.
     */
    MetafieldId DB_PERF_TABLE_NAME = MetafieldIdFactory.valueOf("dbPerfTableName");
    MetafieldId DB_PERF_TOP_SQL_SLOW_QUERY_TIME = MetafieldIdFactory.valueOf("dbPerfTopSqlSlowQueryTime");
    MetafieldId DB_PERF_INDEX_COLUMNS = MetafieldIdFactory.valueOf("dbPerfIndexColumns");
    MetafieldId DB_PERF_PARAMETER_VALUE = MetafieldIdFactory.valueOf("dbPerfParameterValue");
}
