/*
 * Declares the metafield ids of the database-performance screens as interface constants. Each is
 * made once, when the interface is initialised, by MetafieldIdFactory.valueOf from its string.
 * Most are built from new strings, but the table name reuses the business-layer constant.
 */
package com.talbero.framework.web;

import com.talbero.framework.DbPerformanceBizMetafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Fields shown on the database-performance screens; each id is the camelCase of its constant name.
 */
public interface DbPerformanceGuiMetafield {

    MetafieldId DB_PERF_DATAFILE_NAME = MetafieldIdFactory.valueOf("dbPerfDatafileName");
    MetafieldId DB_PERF_INDEX_DIFFERENCE = MetafieldIdFactory.valueOf("dbPerfIndexDifference");
    MetafieldId DB_PERF_INDEX_NAME = MetafieldIdFactory.valueOf("dbPerfIndexName");
    MetafieldId DB_PERF_PARAMETER_NAME = MetafieldIdFactory.valueOf("dbPerfParameterName");
    MetafieldId DB_PERF_SESS_SQL_ID = MetafieldIdFactory.valueOf("dbPerfSessSqlId");
    MetafieldId DB_PERF_SESS_STATUS = MetafieldIdFactory.valueOf("dbPerfSessStatus");
    /**
     * Reused rather than created here, so screen code and business code hold the same id for the
     * table name.
     */
    MetafieldId DB_PERF_TABLE_NAME = DbPerformanceBizMetafield.DB_PERF_TABLE_NAME;
    MetafieldId DB_PERF_TOP_ELAPSED_TIME = MetafieldIdFactory.valueOf("dbPerfTopElapsedTime");
    MetafieldId DB_PERF_TOP_QUERY_TIME = MetafieldIdFactory.valueOf("dbPerfTopQueryTime");
    MetafieldId DB_PERF_TOP_SQL_HANDLE = MetafieldIdFactory.valueOf("dbPerfTopSqlHandle");
    MetafieldId DB_PERF_TOP_SQL_ID = MetafieldIdFactory.valueOf("dbPerfTopSqlId");
}
