/*
 * Declares the message keys of the framework's ULC screens as interface constants built once from
 * strings that copy their names, most named after database-performance actions: creating and
 * dropping indexes, starting, stopping and flushing the slow-query log and gathering fragmentation
 * info. Each of these six actions has a PROMPT_ key and at least one _TITLE key, with done and
 * error keys beside them.
 */
package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Message keys of the framework's ULC screens; each key string equals its constant name.
 */
public interface FrameworkUiPropertyKeys {

    /**
     * CREATE_INDEX_ pairs a message with a _TITLE for both the done and the error outcome;
     * MISSED_ERROR and SQL_TEXT have no title of their own.
     */
    PropertyKey CREATE_INDEX_DONE = PropertyKeyFactory.valueOf("CREATE_INDEX_DONE");
    PropertyKey CREATE_INDEX_DONE_TITLE = PropertyKeyFactory.valueOf("CREATE_INDEX_DONE_TITLE");
    PropertyKey CREATE_INDEX_ERROR = PropertyKeyFactory.valueOf("CREATE_INDEX_ERROR");
    PropertyKey CREATE_INDEX_ERROR_TITLE = PropertyKeyFactory.valueOf("CREATE_INDEX_ERROR_TITLE");
    PropertyKey CREATE_INDEX_MISSED_ERROR = PropertyKeyFactory.valueOf("CREATE_INDEX_MISSED_ERROR");
    PropertyKey CREATE_INDEX_SQL_TEXT = PropertyKeyFactory.valueOf("CREATE_INDEX_SQL_TEXT");
    /**
     * Kept apart from CREATE_INDEX_ERROR, so this failure gets its own message under the same
     * error title key.
     */
    PropertyKey CREATE_SPECIFIC_INDEX_ERROR = PropertyKeyFactory.valueOf("CREATE_SPECIFIC_INDEX_ERROR");
    PropertyKey DATABASE__NOT_SUPPORTED = PropertyKeyFactory.valueOf("DATABASE__NOT_SUPPORTED");
    PropertyKey DATABASE__NOT_SUPPORTED_TITLE = PropertyKeyFactory.valueOf("DATABASE__NOT_SUPPORTED_TITLE");
    /**
     * DROP_INDEX_ has a done message and title and an error title but no plain error message; its
     * failure messages are CONSTR_ERROR, DIFF_ERROR and DROP_SPECIFIC_INDEX_ERROR.
     */
    PropertyKey DROP_INDEX_CONSTR_ERROR = PropertyKeyFactory.valueOf("DROP_INDEX_CONSTR_ERROR");
    PropertyKey DROP_INDEX_DIFF_ERROR = PropertyKeyFactory.valueOf("DROP_INDEX_DIFF_ERROR");
    PropertyKey DROP_INDEX_DONE = PropertyKeyFactory.valueOf("DROP_INDEX_DONE");
    PropertyKey DROP_INDEX_DONE_TITLE = PropertyKeyFactory.valueOf("DROP_INDEX_DONE_TITLE");
    PropertyKey DROP_INDEX_ERROR_TITLE = PropertyKeyFactory.valueOf("DROP_INDEX_ERROR_TITLE");
    PropertyKey DROP_SPECIFIC_INDEX_ERROR = PropertyKeyFactory.valueOf("DROP_SPECIFIC_INDEX_ERROR");
    /**
     * The flush action has an error key and a title but no done key, unlike index creation and
     * dropping.
     */
    PropertyKey FLUSH_SLOW_LOG_ERROR = PropertyKeyFactory.valueOf("FLUSH_SLOW_LOG_ERROR");
    PropertyKey FLUSH_SLOW_LOG_TITLE = PropertyKeyFactory.valueOf("FLUSH_SLOW_LOG_TITLE");
    /**
     * The only success message of gathering; its title key is GATHER_FRAGMENTATION_INFO_TITLE,
     * named after the action rather than the outcome.
     */
    PropertyKey FRAGMENTATION_INFO_GATHERED = PropertyKeyFactory.valueOf("FRAGMENTATION_INFO_GATHERED");
    PropertyKey GATHER_FRAGMENTATION_INFO_TITLE = PropertyKeyFactory.valueOf("GATHER_FRAGMENTATION_INFO_TITLE");
    PropertyKey INFO__IS_NOT_AVAILABLE = PropertyKeyFactory.valueOf("INFO__IS_NOT_AVAILABLE");
    PropertyKey LABEL__EXPORT_FILE = PropertyKeyFactory.valueOf("LABEL__EXPORT_FILE");
    PropertyKey LABEL__INDEX_NOT_CREATED = PropertyKeyFactory.valueOf("LABEL__INDEX_NOT_CREATED");
    PropertyKey LABEL__INDEX_NOT_DROPPED = PropertyKeyFactory.valueOf("LABEL__INDEX_NOT_DROPPED");
    /**
     * Four general labels for buttons and answers, separate from the action-specific keys around
     * them.
     */
    PropertyKey LABEL__OK = PropertyKeyFactory.valueOf("LABEL__OK");
    PropertyKey LABEL__ERROR = PropertyKeyFactory.valueOf("LABEL__ERROR");
    PropertyKey LABEL__YES = PropertyKeyFactory.valueOf("LABEL__YES");
    PropertyKey LABEL__NO = PropertyKeyFactory.valueOf("LABEL__NO");
    /**
     * Five LABEL__SLOW_LOG_ keys: one while the log is in progress, one while it is stopping, and
     * three for a flush, start or stop that did not happen.
     */
    PropertyKey LABEL__SLOW_LOG_IN_PROGRESS = PropertyKeyFactory.valueOf("LABEL__SLOW_LOG_IN_PROGRESS");
    PropertyKey LABEL__SLOW_LOG_NOT_FLUSHED = PropertyKeyFactory.valueOf("LABEL__SLOW_LOG_NOT_FLUSHED");
    PropertyKey LABEL__SLOW_LOG_NOT_STARTED = PropertyKeyFactory.valueOf("LABEL__SLOW_LOG_NOT_STARTED");
    PropertyKey LABEL__SLOW_LOG_NOT_STOPPED = PropertyKeyFactory.valueOf("LABEL__SLOW_LOG_NOT_STOPPED");
    PropertyKey LABEL__SLOW_LOG_STOPPING = PropertyKeyFactory.valueOf("LABEL__SLOW_LOG_STOPPING");
    /**
     * One PROMPT_ key per action, plus PROMPT_STOP_SLOW_QUERIES_LOG_ON_LEAVE as a second stop
     * prompt of its own.
     */
    PropertyKey PROMPT_CREATE_INDEX = PropertyKeyFactory.valueOf("PROMPT_CREATE_INDEX");
    PropertyKey PROMPT_DROP_INDEX = PropertyKeyFactory.valueOf("PROMPT_DROP_INDEX");
    PropertyKey PROMPT_FLUSH_SLOW_QUERIES_LOG = PropertyKeyFactory.valueOf("PROMPT_FLUSH_SLOW_QUERIES_LOG");
    PropertyKey PROMPT_GATHER_FRAGMENTATION_INFO = PropertyKeyFactory.valueOf("PROMPT_GATHER_FRAGMENTATION_INFO");
    PropertyKey PROMPT_START_SLOW_QUERIES_LOG = PropertyKeyFactory.valueOf("PROMPT_START_SLOW_QUERIES_LOG");
    PropertyKey PROMPT_STOP_SLOW_QUERIES_LOG = PropertyKeyFactory.valueOf("PROMPT_STOP_SLOW_QUERIES_LOG");
    PropertyKey PROMPT_STOP_SLOW_QUERIES_LOG_ON_LEAVE = PropertyKeyFactory.valueOf("PROMPT_STOP_SLOW_QUERIES_LOG_ON_LEAVE");
    /**
     * These two keys are separate from the START_ and STOP_ error keys below, so a repeated start
     * or stop has a message distinct from a failed one.
     */
    PropertyKey SLOW_LOG_ALREADY_STARTED = PropertyKeyFactory.valueOf("SLOW_LOG_ALREADY_STARTED");
    PropertyKey SLOW_LOG_ALREADY_STOPPED = PropertyKeyFactory.valueOf("SLOW_LOG_ALREADY_STOPPED");
    PropertyKey START_SLOW_LOG_ERROR = PropertyKeyFactory.valueOf("START_SLOW_LOG_ERROR");
    PropertyKey START_SLOW_LOG_TITLE = PropertyKeyFactory.valueOf("START_SLOW_LOG_TITLE");
    PropertyKey STOP_SLOW_LOG_ERROR = PropertyKeyFactory.valueOf("STOP_SLOW_LOG_ERROR");
    PropertyKey STOP_SLOW_LOG_TITLE = PropertyKeyFactory.valueOf("STOP_SLOW_LOG_TITLE");
    /**
     * SYSTEM_DATASOURCE_ERROR comes with its own _TITLE key, the same message-and-title pairing as
     * the index actions.
     */
    PropertyKey SYSTEM_DATASOURCE_ERROR = PropertyKeyFactory.valueOf("SYSTEM_DATASOURCE_ERROR");
    PropertyKey SYSTEM_DATASOURCE_ERROR_TITLE = PropertyKeyFactory.valueOf("SYSTEM_DATASOURCE_ERROR_TITLE");
    PropertyKey TOP_SQL_TEXT = PropertyKeyFactory.valueOf("TOP_SQL_TEXT");
    PropertyKey WARN__QUERY_RESULT_TOO_BIG = PropertyKeyFactory.valueOf("WARN__QUERY_RESULT_TOO_BIG");
}
