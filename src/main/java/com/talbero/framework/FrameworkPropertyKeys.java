/*
 * Declares the framework's general message keys as interface constants, so each is public, static
 * and final and is built once, when the interface is initialised, from a string that copies its
 * constant name; a class implementing the interface sees them unqualified. The list runs
 * alphabetically except for VALIDATION__NOT_UNIQUE at the end.
 */
package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Message keys of the framework; each key string equals its constant name.
 */
public interface FrameworkPropertyKeys {

    /**
     * The seven two-letter CALENDAR_DAYS_ keys and CALENDAR_DAYS_TODAY are sorted by name, FR
     * first, so their order here is not the order of a week and must not be read as one.
     */
    PropertyKey CALENDAR_DAYS_FR = PropertyKeyFactory.valueOf("CALENDAR_DAYS_FR");
    PropertyKey CALENDAR_DAYS_MO = PropertyKeyFactory.valueOf("CALENDAR_DAYS_MO");
    PropertyKey CALENDAR_DAYS_SA = PropertyKeyFactory.valueOf("CALENDAR_DAYS_SA");
    PropertyKey CALENDAR_DAYS_SU = PropertyKeyFactory.valueOf("CALENDAR_DAYS_SU");
    PropertyKey CALENDAR_DAYS_TH = PropertyKeyFactory.valueOf("CALENDAR_DAYS_TH");
    PropertyKey CALENDAR_DAYS_TODAY = PropertyKeyFactory.valueOf("CALENDAR_DAYS_TODAY");
    PropertyKey CALENDAR_DAYS_TU = PropertyKeyFactory.valueOf("CALENDAR_DAYS_TU");
    PropertyKey CALENDAR_DAYS_WE = PropertyKeyFactory.valueOf("CALENDAR_DAYS_WE");
    /**
     * The twelve CALENDAR_MONTHS_ keys are likewise sorted by name, so APRIL comes first and
     * SEPTEMBER last, not JANUARY and DECEMBER.
     */
    PropertyKey CALENDAR_MONTHS_APRIL = PropertyKeyFactory.valueOf("CALENDAR_MONTHS_APRIL");
    PropertyKey CALENDAR_MONTHS_AUGUST = PropertyKeyFactory.valueOf("CALENDAR_MONTHS_AUGUST");
    PropertyKey CALENDAR_MONTHS_DECEMBER = PropertyKeyFactory.valueOf("CALENDAR_MONTHS_DECEMBER");
    PropertyKey CALENDAR_MONTHS_FEBRUARY = PropertyKeyFactory.valueOf("CALENDAR_MONTHS_FEBRUARY");
    PropertyKey CALENDAR_MONTHS_JANUARY = PropertyKeyFactory.valueOf("CALENDAR_MONTHS_JANUARY");
    PropertyKey CALENDAR_MONTHS_JULY = PropertyKeyFactory.valueOf("CALENDAR_MONTHS_JULY");
    PropertyKey CALENDAR_MONTHS_JUNE = PropertyKeyFactory.valueOf("CALENDAR_MONTHS_JUNE");
    PropertyKey CALENDAR_MONTHS_MARCH = PropertyKeyFactory.valueOf("CALENDAR_MONTHS_MARCH");
    PropertyKey CALENDAR_MONTHS_MAY = PropertyKeyFactory.valueOf("CALENDAR_MONTHS_MAY");
    PropertyKey CALENDAR_MONTHS_NOVEMBER = PropertyKeyFactory.valueOf("CALENDAR_MONTHS_NOVEMBER");
    PropertyKey CALENDAR_MONTHS_OCTOBER = PropertyKeyFactory.valueOf("CALENDAR_MONTHS_OCTOBER");
    PropertyKey CALENDAR_MONTHS_SEPTEMBER = PropertyKeyFactory.valueOf("CALENDAR_MONTHS_SEPTEMBER");
    /**
     * A double underscore in a constant name is kept in its key string, so
     * CRUD__INVALID_FIELD_VALUE and CRUD_INVALID_FIELD_VALUE would be two different keys.
     */
    PropertyKey CRUD__INVALID_FIELD_VALUE = PropertyKeyFactory.valueOf("CRUD__INVALID_FIELD_VALUE");
    PropertyKey ERROR__NULL_MESSAGE = PropertyKeyFactory.valueOf("ERROR__NULL_MESSAGE");
    /**
     * This name has one underscore after FAILURE while the three keys below have two; each key
     * string keeps exactly its constant's spelling.
     */
    PropertyKey FAILURE_MAX_USER_DIAGNOSTICS_REACHED = PropertyKeyFactory.valueOf("FAILURE_MAX_USER_DIAGNOSTICS_REACHED");
    PropertyKey FAILURE__OBJECT_GONE = PropertyKeyFactory.valueOf("FAILURE__OBJECT_GONE");
    PropertyKey FAILURE__UPDATE_ATTEMPTED_CHANGE = PropertyKeyFactory.valueOf("FAILURE__UPDATE_ATTEMPTED_CHANGE");
    PropertyKey FAILURE__UPDATE_STALE = PropertyKeyFactory.valueOf("FAILURE__UPDATE_STALE");
    PropertyKey FRAMEWORK__NO_ITEMS_TO_DISPLAY = PropertyKeyFactory.valueOf("FRAMEWORK__NO_ITEMS_TO_DISPLAY");
    PropertyKey FRAMEWORK__OVERRIDE_REQUIRED = PropertyKeyFactory.valueOf("FRAMEWORK__OVERRIDE_REQUIRED");
    PropertyKey FRAMEWORK__UNIT_NOT_KNOWN = PropertyKeyFactory.valueOf("FRAMEWORK__UNIT_NOT_KNOWN");
    PropertyKey FRAMEWORK__UNIT_SUPPORTED_FORMATS = PropertyKeyFactory.valueOf("FRAMEWORK__UNIT_SUPPORTED_FORMATS");
    /**
     * Eight LABEL_ASSIGNMENT_WIDGET_ keys follow: INCLUDED and EXCLUDED with their _ALL forms,
     * then MOVE_ in four directions.
     */
    PropertyKey LABEL_ASSIGNMENT_WIDGET_EXCLUDED = PropertyKeyFactory.valueOf("LABEL_ASSIGNMENT_WIDGET_EXCLUDED");
    PropertyKey LABEL_ASSIGNMENT_WIDGET_EXCLUDE_ALL = PropertyKeyFactory.valueOf("LABEL_ASSIGNMENT_WIDGET_EXCLUDE_ALL");
    PropertyKey LABEL_ASSIGNMENT_WIDGET_INCLUDED = PropertyKeyFactory.valueOf("LABEL_ASSIGNMENT_WIDGET_INCLUDED");
    PropertyKey LABEL_ASSIGNMENT_WIDGET_INCLUDE_ALL = PropertyKeyFactory.valueOf("LABEL_ASSIGNMENT_WIDGET_INCLUDE_ALL");
    PropertyKey LABEL_ASSIGNMENT_WIDGET_MOVE_DOWN = PropertyKeyFactory.valueOf("LABEL_ASSIGNMENT_WIDGET_MOVE_DOWN");
    PropertyKey LABEL_ASSIGNMENT_WIDGET_MOVE_LEFT = PropertyKeyFactory.valueOf("LABEL_ASSIGNMENT_WIDGET_MOVE_LEFT");
    PropertyKey LABEL_ASSIGNMENT_WIDGET_MOVE_RIGHT = PropertyKeyFactory.valueOf("LABEL_ASSIGNMENT_WIDGET_MOVE_RIGHT");
    PropertyKey LABEL_ASSIGNMENT_WIDGET_MOVE_UP = PropertyKeyFactory.valueOf("LABEL_ASSIGNMENT_WIDGET_MOVE_UP");
    /**
     * ITEM_COUNT, NO_ITEMS_FOUND, ONE_ITEM_FOUND and PAGE_X_OF_Y are four separate keys, so the
     * zero and one cases have messages of their own apart from the count.
     */
    PropertyKey LABEL_PAGINATION_ITEM_COUNT = PropertyKeyFactory.valueOf("LABEL_PAGINATION_ITEM_COUNT");
    PropertyKey LABEL_PAGINATION_NO_ITEMS_FOUND = PropertyKeyFactory.valueOf("LABEL_PAGINATION_NO_ITEMS_FOUND");
    PropertyKey LABEL_PAGINATION_ONE_ITEM_FOUND = PropertyKeyFactory.valueOf("LABEL_PAGINATION_ONE_ITEM_FOUND");
    PropertyKey LABEL_PAGINATION_PAGE_X_OF_Y = PropertyKeyFactory.valueOf("LABEL_PAGINATION_PAGE_X_OF_Y");
    PropertyKey LABEL_REQUIRED_FIELD_DESCRIPTION = PropertyKeyFactory.valueOf("LABEL_REQUIRED_FIELD_DESCRIPTION");
    /**
     * These six LABEL__DB_ keys reuse the strings of their namesakes in
     * FrameworkLabelPropertyKeys; a string changed in only one interface would make the two
     * constants name different keys.
     */
    PropertyKey LABEL__DB_CREATE_INDEX = PropertyKeyFactory.valueOf("LABEL__DB_CREATE_INDEX");
    PropertyKey LABEL__DB_DROP_INDEX = PropertyKeyFactory.valueOf("LABEL__DB_DROP_INDEX");
    PropertyKey LABEL__DB_FLUSH_LOG = PropertyKeyFactory.valueOf("LABEL__DB_FLUSH_LOG");
    PropertyKey LABEL__DB_SET_LOG_TIME = PropertyKeyFactory.valueOf("LABEL__DB_SET_LOG_TIME");
    PropertyKey LABEL__DB_START_LOG = PropertyKeyFactory.valueOf("LABEL__DB_START_LOG");
    PropertyKey LABEL__DB_STOP_LOG = PropertyKeyFactory.valueOf("LABEL__DB_STOP_LOG");
    /**
     * The NO_ and plain SLOW_LOG_TIME_SPECIFIED keys are two separate messages, one for each case,
     * not one message with a flag.
     */
    PropertyKey LABEL__NO_SLOW_LOG_TIME_SPECIFIED = PropertyKeyFactory.valueOf("LABEL__NO_SLOW_LOG_TIME_SPECIFIED");
    PropertyKey LABEL__SLOW_LOG_TIME_SPECIFIED = PropertyKeyFactory.valueOf("LABEL__SLOW_LOG_TIME_SPECIFIED");
    PropertyKey SEARCH__NO_ITEMS_FOUND = PropertyKeyFactory.valueOf("SEARCH__NO_ITEMS_FOUND");
    PropertyKey SEARCH__TOO_MANY_ITEMS_FOUND = PropertyKeyFactory.valueOf("SEARCH__TOO_MANY_ITEMS_FOUND");
    /**
     * The four TOOLTIP_PAGINATION_ keys cover the first, last, next and previous page, one key
     * each.
     */
    PropertyKey TOOLTIP_PAGINATION_FIRST_PAGE = PropertyKeyFactory.valueOf("TOOLTIP_PAGINATION_FIRST_PAGE");
    PropertyKey TOOLTIP_PAGINATION_LAST_PAGE = PropertyKeyFactory.valueOf("TOOLTIP_PAGINATION_LAST_PAGE");
    PropertyKey TOOLTIP_PAGINATION_NEXT_PAGE = PropertyKeyFactory.valueOf("TOOLTIP_PAGINATION_NEXT_PAGE");
    PropertyKey TOOLTIP_PAGINATION_PREVIOUS_PAGE = PropertyKeyFactory.valueOf("TOOLTIP_PAGINATION_PREVIOUS_PAGE");
    PropertyKey VALIDATION__CANNOT_BE_DELETED = PropertyKeyFactory.valueOf("VALIDATION__CANNOT_BE_DELETED");
    PropertyKey VALIDATION__REQUIRED_FIELD = PropertyKeyFactory.valueOf("VALIDATION__REQUIRED_FIELD");
    /**
     * Sorts before VALIDATION__REQUIRED_FIELD yet comes after it; placement has no effect, since
     * each constant is read by name.
     */
    PropertyKey VALIDATION__NOT_UNIQUE = PropertyKeyFactory.valueOf("VALIDATION__NOT_UNIQUE");
}
