package com.talbero.framework.ulc.server.application.util;

import com.talbero.framework.FrameworkConfig;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.NullDataQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.model.table.IQueryPerformanceIssueEvent;
import com.talbero.framework.ulc.server.application.model.table.IQueryPerformanceIssueEventListener;
import com.talbero.framework.util.MessageCollectorWrapperException;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class PrimaryKeyQueryRowProvider extends AbstractRowProvider implements IQueryRowProvider {

    public PrimaryKeyQueryRowProvider(DataQuery inQuery, CrudBizDelegate inCrudBizDelegate, RequestContext inRequestContext) {

        // NullDataQuery is accepted too; fetching with it yields no keys without touching the
        // delegate.
        assertValidQueryType(inQuery);

        _query = inQuery;
        _mandatoryFields = null;
        _primaryKeys = null;
        _crudBizDelegate = inCrudBizDelegate;
        _requestContext = inRequestContext;
    }

    private void assertValidQueryType(DataQuery inQuery) {
        if (!(inQuery instanceof DomainQuery) && !(inQuery instanceof NullDataQuery)) {

            throw new IllegalArgumentException(
                    "dataQuery for PrimaryKeyQueryRowProvider must be a DomainQuery: " + inQuery.getClass());
        }
    }


    @Override
    protected void initialize() {

        try {
            _primaryKeys = fetchPrimaryKeysFromDatabase();
        } catch (MessageCollectorWrapperException mcwe) {
            // Empty keys are stored before rethrowing, so getTotalRowCount and internalGetRows
            // still see an array rather than null after a failed fetch.
            _primaryKeys = EMPTY_KEYS;
            throw mcwe;
        }
    }


    /**
     * Get from the datastore the persistent keys corresponding to the total result set
     * of the user's query.
     */
    public Serializable[] fetchPrimaryKeysFromDatabase() {
        if (_query instanceof NullDataQuery) {
            return EMPTY_KEYS;
        }

        // The query is cloned so the paging and field changes below never alter _query itself.
        DomainQuery primaryKeyQuery = (DomainQuery) _query.createEnhanceableClone();

        // Access the max row setting on the ui page.
        Integer maxRows = (Integer) _requestContext.getAttribute("maxTableRows");
        // A negative or absent request attribute falls back to the user-scoped global setting. The
        // same rule applies to the fetch limit below.
        if (maxRows == null || maxRows < 0) {
            //if we can't find the max row setting in the UI part (user preference), use the global setting
            maxRows = (int) FrameworkConfig.MAX_TABLE_ROWS.getValue(_requestContext.getUserContext());
        }
        // Row count above which no result is fetched, with the global setting as fallback.
        Integer fetchRowLimit = (Integer) _requestContext.getAttribute("limitFetchingRow");
        if (fetchRowLimit == null || fetchRowLimit < 0) {
            fetchRowLimit = (int) FrameworkConfig.LIMIT_FETCH_GKEY.getValue(_requestContext.getUserContext());
        }
        // maxRows caps how many keys are fetched. fetchRowLimit only decides whether any are
        // fetched at all.
        primaryKeyQuery.setFullLeftOuterJoin(true).setDqFirstResult(0).setDqMaxResults(maxRows);

        setDqFieldsForPrimaryKeyQuery(primaryKeyQuery);

        BizResponse bizResponse;
        QueryResult queryResult = null;
        if (_searchAllColumnQueryList == null || _searchAllColumnQueryList.isEmpty()) {
            // The count runs on the same cloned query, so it already carries the left outer join
            // and field settings applied above.
            _queryTotalResultCount = _crudBizDelegate.processQueryCount(_requestContext, primaryKeyQuery);

            // When the count exceeds the fetch limit, listeners get the too-big warning with the
            // count as parameter. The provider then ends up with no rows instead of a partial set.
            if (_queryTotalResultCount > fetchRowLimit) {
                fireQueryPerformanceIssueEvent(new IQueryPerformanceIssueEvent() {
                    @Override
                    public PropertyKey getMessage() {
                        return FrameworkUiPropertyKeys.WARN__QUERY_RESULT_TOO_BIG;
                    }

                    @Override
                    public Object[] getMessageParameters() {
                        return new Integer[]{_queryTotalResultCount};
                    }

                    @Override
                    public int getType() {
                        return QUERY_RESULT_TOO_BIG;
                    }
                });
                // Return no result!
                return EMPTY_KEYS;
            }
            // Once the count is returned, let us ignore it on the primaryKeyQuery to improve performance.
            primaryKeyQuery.setRequireTotalCount(false);
            bizResponse = _crudBizDelegate.processQuery(_requestContext, primaryKeyQuery);

        } else {
            bizResponse = processSearchQueryList(primaryKeyQuery);
        }
        if (bizResponse != null) {
            queryResult = bizResponse.getQueryResult();
        }

        if (queryResult == null || bizResponse.hasRequestFailed()) {

            LOGGER.error("Query result is null for query: " + primaryKeyQuery);
            MessageCollector messageCollector = bizResponse.getMessageCollector();
            throw new MessageCollectorWrapperException(messageCollector);
        } else {
            Serializable[] primaryKeys = new Serializable[queryResult.getCurrentResultCount()];
            int from = queryResult.getFirstResult();
            for (int row = from; row < from + queryResult.getCurrentResultCount(); row++) {
                // the primary key is the first column
                primaryKeys[row] = (Serializable) queryResult.getValue(row, 0);
            }

            // After every successful fetch a QUERY_PERFORMANCE_IUSSUE_CLEARED event with no message
            // or parameters is fired. This differs from the QUERY_RESULT_TOO_BIG warning above.
            fireQueryPerformanceIssueEvent(new IQueryPerformanceIssueEvent() {
                @Override
                public PropertyKey getMessage() {
                    return null;
                }

                @Override
                public Object[] getMessageParameters() {
                    return null;
                }

                @Override
                public int getType() {
                    return QUERY_PERFORMANCE_IUSSUE_CLEARED;
                }
            });
            return primaryKeys;
        }
    }

    /**
     * Queries occur one by one for each query unit.
     * <p/>
     * From the query result, takes the primary keys and checks them against a hash set
     * to eliminate duplicate entities.
     * Then batches primary keys in hash list convert to Serializable array.
     * Then finally queries against those primary keys.
     *
     * @param inPrimaryKeyQuery query which will return the primary key result
     */
    @Nullable
    private BizResponse processSearchQueryList(DomainQuery inPrimaryKeyQuery) {
        BizResponse bizResponse = null;
        Set primaryKeyObjects = new HashSet();
        for (DataQuery query : _searchAllColumnQueryList) {
            DomainQuery enhancedQuery = (DomainQuery) query.createEnhanceableClone();
            enhancedQuery.setFullLeftOuterJoin(true).setDqFirstResult(0);
            setDqFieldsForPrimaryKeyQuery(enhancedQuery);
            // Get result at index 0, which is always primary key, no matter of field
            // set on this query.
            bizResponse = _crudBizDelegate.processQuery(_requestContext, enhancedQuery);
            if (bizResponse.containsMessage()) {
                throw new MessageCollectorWrapperException(bizResponse);
            }
            QueryResult queryResult = bizResponse.getQueryResult();
            // Each search query has a first result of 0, and only the rows it returned are read,
            // which may be fewer than its total count. Collecting the keys in a set makes a key
            // found by several queries count once.
            for (int i = 0; i < queryResult.getCurrentResultCount(); i++) {
                primaryKeyObjects.add(queryResult.getValue(i, 0));
            }
        }
        _queryTotalResultCount = primaryKeyObjects.size();
        int pkSize = primaryKeyObjects.size();
        // cap the number of keys passed to the IN predicate
        pkSize = pkSize > 1000 ? 1000 : pkSize;
        Serializable[] unsortedPrimaryKeys = new Serializable[pkSize];
        Object[] primaryKeys = primaryKeyObjects.toArray();
        // With no keys, no final query runs, and the last search query's response is returned
        // unchanged.
        if (!primaryKeyObjects.isEmpty()) {
            for (int row = 0; row < pkSize; row++) {
                if (primaryKeys[row] != null) {
                    unsortedPrimaryKeys[row] = (Serializable) primaryKeys[row];
                }
            }
            inPrimaryKeyQuery = inPrimaryKeyQuery.addDqPredicate(PredicateFactory.in(MetafieldId.PRIMARY_KEY, unsortedPrimaryKeys));
            bizResponse = _crudBizDelegate.processQuery(_requestContext, inPrimaryKeyQuery);
        }
        return bizResponse;
    }

    /**
     * For distinct queries, return the PK followed by the ordering fields.
     * <p/>
     * For no-distinct queries, just clear the return field list
     */
    private void setDqFieldsForPrimaryKeyQuery(DomainQuery inOutDomainQuery) {

        if (inOutDomainQuery.areFieldsDistinct()) {
            // create list of metafields as returnFields, from query ordering's list,
            // BUT keep pk as the first.
            MetafieldIdList fieldList = new MetafieldIdList();
            // The primary key stays in column 0 because callers read the key with getValue(row,
            // 0).
            fieldList.add(MetafieldId.PRIMARY_KEY);
            // Orderings come from _query, not from the query being modified, so search-list clones
            // get the main query's ordering fields.
            List orderings = _query.getOrderings();
            for (int i = 0; i < orderings.size(); i++) {
                Ordering ordering = (Ordering) orderings.get(i);
                MetafieldId metafieldId = ordering.getFieldId();
                if (!fieldList.contains(metafieldId)) {
                    fieldList.add(metafieldId);
                }
            }
            inOutDomainQuery.setDqFields(fieldList);
        } else {
            inOutDomainQuery.clearDqFields();
        }

    }


    @Override
    protected List internalGetRows(int inRowIndexFrom, int inRowIndexTo, MetafieldIdList inConstraints) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Querying biz delegate for rows " + inRowIndexFrom + " to " + inRowIndexTo);
        }

        // Equal bounds are allowed and yield a single row.
        if (inRowIndexFrom > inRowIndexTo) {
            throw new IllegalStateException("Illegal row table interval [from,to]: [" + inRowIndexFrom + "," + inRowIndexTo + "]");
        }

        // cover case where planned row range lies above table max
        if (inRowIndexFrom >= _primaryKeys.length || _primaryKeys.length == 0) {
            return Collections.emptyList();
        }

        // The upper bound is clamped to the last key. For example, with 50 keys a request for
        // 40..60 becomes 40..49, which copies 10 keys.
        inRowIndexTo = Math.min(inRowIndexTo, _primaryKeys.length - 1);

        Serializable[] desiredPrimaryKeys = new Serializable[inRowIndexTo - inRowIndexFrom + 1];

        System.arraycopy(_primaryKeys, inRowIndexFrom, desiredPrimaryKeys, 0, inRowIndexTo - inRowIndexFrom + 1);

        ValueHolder[] values = fetchValuesFromDatabase(desiredPrimaryKeys, inConstraints);

        return Arrays.asList(values);
    }

    /**
     * Returns the list of value holders corresponding to the input array of primary keys,
     * in the order of the given primary keys.
     */
    public ValueHolder[] fetchValuesFromDatabase(Serializable[] inPrimaryKeys, MetafieldIdList inConstraints) {
        // The user's predicates are dropped because the IN on primary keys already selects exactly
        // the wanted rows.
        DomainQuery query = (DomainQuery) _query.createEnhanceableCloneWithoutPredicates();
        query.setFullLeftOuterJoin(true).setDqFirstResult(0).addDqPredicate(PredicateFactory.in(MetafieldId.PRIMARY_KEY, inPrimaryKeys));

        if (inConstraints != null) {
            query.setMetafieldIds(inConstraints);
        }

        // Make sure the mandatory fields are fetched as well.
        attachMandatoryFields(query);
        BizResponse bizResponse = _crudBizDelegate.processQuery(_requestContext, query);

        QueryResult queryResult = bizResponse.getQueryResult();

        if (queryResult == null || bizResponse.hasRequestFailed()) {
            LOGGER.error("Query result is null for query: " + query);
            MessageCollector messageCollector = bizResponse.getMessageCollector();
            throw new MessageCollectorWrapperException(messageCollector);
        } else {
            // The result order may not follow the key order, so rows are matched back by key. A
            // key with no returned row leaves a null entry, and the array length always equals
            // inPrimaryKeys.length.
            return reorderByPrimaryKeysOrder(queryResult, inPrimaryKeys);
        }
    }

    /**
     * Helper method to attach the mandatory fields to the query.
     */
    private void attachMandatoryFields(DomainQuery inQuery) {
        if (_mandatoryFields == null || _mandatoryFields.getSize() == 0) {
            return;
        }
        MetafieldIdList currentFields = inQuery.getMetafieldIds();
        MetafieldIdList fieldsToAdd = new MetafieldIdList();
        for (int i = 0; i < _mandatoryFields.getSize(); i++) {
            MetafieldId mandatoryField = _mandatoryFields.get(i);
            // Only fields not already requested are added, so no field is listed twice.
            if (!currentFields.contains(mandatoryField)) {
                fieldsToAdd.add(mandatoryField);
            }
        }
        inQuery.addMetafieldIds(fieldsToAdd);
    }

    /**
     * In the case that the query has ordering on non-primary-key fields, it is possible that
     * query result does not honor the original query order on primary key, as it includes other fields for sorting.
     */
    private ValueHolder[] reorderByPrimaryKeysOrder(QueryResult inResult, Serializable[] inPrimaryKeys) {
        ValueHolder[] values = new ValueHolder[inPrimaryKeys.length];
        Map lookup = new HashMap();
        int from = inResult.getFirstResult();
        for (int row = from; row < from + inResult.getCurrentResultCount(); row++) {
            ValueHolder rowValues = inResult.getValueHolder(row);
            lookup.put(rowValues.getEntityPrimaryKey(), rowValues);
        }

        for (int i = 0; i < inPrimaryKeys.length; i++) {
            values[i] = (ValueHolder) lookup.get(inPrimaryKeys[i]);
        }
        return values;
    }

    @Override
    public int getQueryTotalResultCount() {
        return _queryTotalResultCount;
    }

    @Override
    public int getTotalRowCount() {
        return _primaryKeys.length;
    }

    public Serializable getRowPrimaryKey(int inRowIndex) {
        return _primaryKeys[inRowIndex];
    }

    public int getRowIndex(Serializable inPrimaryKey) {
        if (inPrimaryKey == null) {
            return -1;
        }

        // This is a linear scan using equals, and it returns the first match. A null argument
        // returns -1 before the scan.
        for (int i = 0; i < _primaryKeys.length; i++) {
            Serializable candidate = _primaryKeys[i];

            if (inPrimaryKey.equals(candidate)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public DataQuery getQuery() {
        return _query;
    }

    @Override
    public void setQuery(DataQuery inQuery) {
        _query = inQuery;
        reset();
    }

    /**
     * Returns the set of fields required by the current column set displayed.
     */
    public MetafieldIdList getMandatoryFields() {
        // A copy is returned, so callers cannot change the provider's field list.
        return new MetafieldIdList(_mandatoryFields);
    }

    /**
     * Sets the set of fields required by the current column set displayed.
     */
    public void setMandatoryFields(MetafieldIdList inFields) {
        // The list is copied, so later changes to inFields do not affect queries.
        _mandatoryFields = new MetafieldIdList(inFields);
    }

    public Serializable[] getPrimaryKeys() {
        return _primaryKeys;
    }

    public void addPrimaryKeys(int inFirstInsertedRow, Serializable[] inKeys) {
        _primaryKeys = addPrimaryKeys(_primaryKeys, inFirstInsertedRow, inKeys);
    }

    public void removePrimaryKeys(int inFirstDeletedRow, int inDeleteCount) {
        _primaryKeys = removePrimaryKeys(_primaryKeys, inFirstDeletedRow, inDeleteCount);
    }

    public void setSearchAllColumnQueryList(List<DataQuery> inQueryList) {
        _searchAllColumnQueryList = inQueryList;
    }

    public List<DataQuery> getSearchAllColumnQueryList() {
        return _searchAllColumnQueryList;
    }

    /**
     * inFirstInsertedRow must lie in 0..inPrimaryKeys.length. For example, [a,b,c] with [x,y]
     * inserted at 1 becomes [a,x,y,b,c]. A new array is returned and the input is left unchanged.
     */
    static Serializable[] addPrimaryKeys(Serializable[] inPrimaryKeys, int inFirstInsertedRow, Serializable[] inKeys)
    {
        Serializable[] newPrimaryKeys = new Serializable[inPrimaryKeys.length + inKeys.length];

        System.arraycopy(inPrimaryKeys, 0, newPrimaryKeys, 0, inFirstInsertedRow);

        System.arraycopy(inKeys, 0, newPrimaryKeys, inFirstInsertedRow, inKeys.length);

        System.arraycopy(inPrimaryKeys, inFirstInsertedRow,
                newPrimaryKeys, inFirstInsertedRow + inKeys.length,
                inPrimaryKeys.length - inFirstInsertedRow);

        return newPrimaryKeys;
    }

    /**
     * inFirstDeletedRow + inDeleteCount must not exceed the length. For example, [a,b,c,d,e] with
     * first 1 and count 2 becomes [a,d,e].
     */
    static Serializable[] removePrimaryKeys(Serializable[] inPrimaryKeys, int inFirstDeletedRow, int inDeleteCount)
    {
        Serializable[] newPrimaryKeys = new Serializable[inPrimaryKeys.length - inDeleteCount];

        System.arraycopy(inPrimaryKeys, 0, newPrimaryKeys, 0, inFirstDeletedRow);

        System.arraycopy(inPrimaryKeys, inFirstDeletedRow + inDeleteCount,
                newPrimaryKeys, inFirstDeletedRow,
                inPrimaryKeys.length - inFirstDeletedRow - inDeleteCount);

        return newPrimaryKeys;
    }

    /**
     * One shared zero-length array serves every empty result.
     */
    private static final Serializable[] EMPTY_KEYS = new Serializable[0];
    private static final Logger LOGGER = Logger.getLogger(PrimaryKeyQueryRowProvider.class);
    private List<IQueryPerformanceIssueEventListener> _queryPerformanceEventListeners;

    private DataQuery _query;
    private MetafieldIdList _mandatoryFields;
    private Serializable[] _primaryKeys;
    private int _queryTotalResultCount;
    private final CrudBizDelegate _crudBizDelegate;
    private final RequestContext _requestContext;
    private List<DataQuery> _searchAllColumnQueryList;

    @Override
    public void addQueryPerformanceIssueEventListener(IQueryPerformanceIssueEventListener inListener) {

        // The listener list is created lazily, and the fire and remove methods treat null as no
        // listeners.
        if (_queryPerformanceEventListeners == null) {
            _queryPerformanceEventListeners = new ArrayList<IQueryPerformanceIssueEventListener>();
        }
        _queryPerformanceEventListeners.add(inListener);
    }

    @Override
    public void removeQueryPerformanceIssueEventListener(IQueryPerformanceIssueEventListener inListener) {

        if (_queryPerformanceEventListeners == null) {
            return;
        }
        _queryPerformanceEventListeners.remove(inListener);
    }

    @Override
    public void fireQueryPerformanceIssueEvent(IQueryPerformanceIssueEvent inEvent) {

        if (_queryPerformanceEventListeners == null) {
            return;
        }
        for (IQueryPerformanceIssueEventListener listener : _queryPerformanceEventListeners) {
            listener.processEvent(inEvent);
        }

    }

    @Override
    public void removeQueryPerformanceIssueEventListeners() {

        if (_queryPerformanceEventListeners == null) {
            return;
        }

        _queryPerformanceEventListeners.clear();
    }
}
