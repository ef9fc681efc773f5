/*
 * Declares the framework's label keys as interface constants, each built once at initialisation
 * from a string that copies its constant name.
 */
package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Label keys of the framework; each key string equals its constant name.
 */
public interface FrameworkLabelPropertyKeys {

    PropertyKey LABEL_USER_DEBUG_REPORT = PropertyKeyFactory.valueOf("LABEL_USER_DEBUG_REPORT");
    /**
     * This key and LABEL__DB_DROP_INDEX, LABEL__DB_FLUSH_LOG, LABEL__DB_SET_LOG_TIME,
     * LABEL__DB_START_LOG and LABEL__DB_STOP_LOG use the same strings as their namesakes in
     * FrameworkPropertyKeys; a string changed in only one interface makes the two constants name
     * different keys.
     */
    PropertyKey LABEL__DB_CREATE_INDEX = PropertyKeyFactory.valueOf("LABEL__DB_CREATE_INDEX");
    PropertyKey LABEL__REFRESH = PropertyKeyFactory.valueOf("LABEL__REFRESH");
    PropertyKey LABEL__TOGGLE_RECORDING = PropertyKeyFactory.valueOf("LABEL__TOGGLE_RECORDING");
    PropertyKey LABEL__TABLE_ROW_COUNT = PropertyKeyFactory.valueOf("LABEL__TABLE_ROW_COUNT");
    PropertyKey LABEL__CANCEL = PropertyKeyFactory.valueOf("LABEL__CANCEL");
    PropertyKey LABEL__DB_DROP_INDEX = PropertyKeyFactory.valueOf("LABEL__DB_DROP_INDEX");
    PropertyKey LABEL__DB_FLUSH_LOG = PropertyKeyFactory.valueOf("LABEL__DB_FLUSH_LOG");
    /**
     * Unlike the other LABEL__DB_ keys here, this one has no namesake in FrameworkPropertyKeys.
     */
    PropertyKey LABEL__DB_FRAGMENTATION_INFO = PropertyKeyFactory.valueOf("LABEL__DB_FRAGMENTATION_INFO");
    PropertyKey LABEL__DB_SET_LOG_TIME = PropertyKeyFactory.valueOf("LABEL__DB_SET_LOG_TIME");
    PropertyKey LABEL__DB_START_LOG = PropertyKeyFactory.valueOf("LABEL__DB_START_LOG");
    PropertyKey LABEL__DB_STOP_LOG = PropertyKeyFactory.valueOf("LABEL__DB_STOP_LOG");
}
