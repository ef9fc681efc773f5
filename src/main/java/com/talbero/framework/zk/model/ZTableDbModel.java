/*
 * Fills a table model page by page by running domain queries on the server. The query is picked by
 * priority: the quick query if set, otherwise the filter query, otherwise the base query. It is
 * cloned before paging or ordering is applied, so the stored query stays unchanged.
 * retrieveDataFromPosition replaces the model's rows with one page and updates the total count,
 * capped by a maxTableRows request attribute. retrieveData returns a sorted page without touching
 * the model. applyFilterQuery builds the filter query from a base-query clone and reloads from the
 * first row.
 */
package com.talbero.framework.zk.model;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.query.common.api.SortSequence;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.zk.server.context.ZkRequestContext;
import com.talbero.framework.zk.server.context.ZkRequestContextFactory;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * ZKUI query table model, retrieves data from server using DomainQuery
 *
 */
public class ZTableDbModel extends ZTableModel
{
	/**
	 * Unfiltered query; getBaseQuery hands out clones of it rather than the stored instance.
	 */
	private DomainQuery _baseQuery;
	/**
	 * Built from a base-query clone by applyFilterQuery or set directly by setStackQuery; used
	 * ahead of the base query.
	 */
	private DomainQuery _filterQuery;
	/**
	 * Highest-priority query; when non-null it overrides both the filter and base queries.
	 */
	private DomainQuery _quickQuery;

	/**
	 * Constructor
	 * @param inTable
	 * @param inVariformId
	 * @param inPageSize
	 * @param inDq
	 */
	public ZTableDbModel(TableVariform inTable, String inVariformId, int inPageSize, DomainQuery inDq)
	{
		super(inTable, inVariformId, inPageSize);
		_baseQuery = inDq;
	}

	/**
	 * Constructor
	 * @param inVariformId
	 * @param inTotalCount
	 * @param inPageSize
	 * @param inData
	 * @param inTable
	 * @param inDq
	 * @param inContext
	 */
	public ZTableDbModel(String inVariformId, int inTotalCount, int inPageSize, List<ValueHolder> inData, TableVariform inTable,
	                     DomainQuery inDq, RequestContext inContext)
	{
		super(inVariformId, inTotalCount, inPageSize, inData, inTable);
		_baseQuery = inDq;
	}

	/**
	 * Retrieves data using start position and page size
	 * @param inStartPos
	 */
	public void retrieveDataFromPosition(int inStartPos)
	{
		DomainQuery dq = _baseQuery;
		if (_quickQuery != null) dq = _quickQuery;
		else if (_filterQuery != null) dq = _filterQuery;
		// Cloning keeps the first-result and max-results settings below out of the stored query,
		// which later calls reuse.
		dq = (DomainQuery) dq.createEnhanceableClone();
		dq.setDqFirstResult(inStartPos);
		ZkRequestContext requestContext = ZkRequestContextFactory.currentZkRequestContext();
		Integer maxRows = (Integer) requestContext.getAttribute("maxTableRows");
		// A positive maxTableRows caps the rows the table can show. With page size 20 and cap 50,
		// start 40 fetches 50-40 = 10 rows and start 0 fetches 20. A cap of 10, below the page
		// size, limits every fetch to 10.
		if (maxRows != null && maxRows > 0) {
			if (maxRows < _pageSize) {
				dq.setMaxResults(maxRows);
			} else {
				if (maxRows-inStartPos > _pageSize) {
					dq.setMaxResults(_pageSize);
				} else {
					dq.setMaxResults(maxRows-inStartPos);
				}
			}
		} else {
			dq.setMaxResults(_pageSize);
		}
		QueryResult queryResult = FrameworkPresentationUtils.processQuery(dq);
		List<ValueHolder> rows = queryResult.getRetrievedResults();
		int totalCount;
		// The reported total is capped the same way, so paging stops at maxTableRows; 300 matches
		// with a cap of 50 report 50.
		if (maxRows != null && maxRows > 0 && maxRows < queryResult.getTotalResultCount()) {
			totalCount = maxRows;
		} else {
			totalCount = queryResult.getTotalResultCount();
		}
		// Removes the old page using the previous total before the new rows are added and the new
		// total is stored.
		removeRange(0, _totalCount);
		addAll(rows);
		_totalCount = totalCount;
	}

	/**
	 * Returns data list from db
	 * @param inStartPos
	 * @param inMaxSize
	 * @param inOrder
	 * @return
	 */
	public List<ValueHolder> retrieveData(int inStartPos, int inMaxSize, SortSequence inOrder)
	{
		
		DomainQuery dq = _baseQuery;
		if (_quickQuery != null) dq = _quickQuery;
		else if (_filterQuery != null) dq = _filterQuery;
		dq = (DomainQuery) dq.createEnhanceableClone();
		// inOrder must be non-null; its orderings replace those of the cloned query.
		dq.setOrderings(inOrder.getOrderings());
		dq.setDqFirstResult(inStartPos);
		dq.setMaxResults(inMaxSize);
		QueryResult queryResult = FrameworkPresentationUtils.processQuery(dq);
		return queryResult.getRetrievedResults();
	}

	/**
	 * Applies filter
	 * @param inArgData
	 */
	public void applyFilterQuery(Map<String, Object> inArgData)
	{
		ValueHolder processedFilter = (ValueHolder) inArgData.get("filterPredicate");
		MetafieldIdList displayList = (MetafieldIdList) inArgData.get("filterDisplayFields");

		// With neither a predicate nor display fields, the filter is cleared and reads fall back
		// to the base query unless a quick query is set.
		if (processedFilter == null && displayList == null)
			_filterQuery = null;
		else
		{
			Map parameterValues = (Map) inArgData.get("filterParmValues");
			List ordering = (List) inArgData.get("filterOrdering");
			// getBaseQuery returns a clone, so the orderings, fields and predicate added below do
			// not alter the base query.
			_filterQuery = getBaseQuery();
			enhanceBaseQuery(_filterQuery, processedFilter, parameterValues, ordering, displayList);
		}
		// Reloads from the first row so the page shown matches the new filter.
		retrieveDataFromPosition(0);
	}

	/**
	 * Applies filter
	 * @param inOutBaseQuery
	 * @param inPredicateFilter
	 * @param inParameterValues
	 * @param inOrdering
	 * @param inVisibleColumn
	 */
	private void enhanceBaseQuery(DomainQuery inOutBaseQuery, ValueHolder inPredicateFilter, Map inParameterValues,
	                              List inOrdering, MetafieldIdList inVisibleColumn)
	{
		if (inOrdering != null)
		{
			inOutBaseQuery.setOrderings(inOrdering);
		}
		if (inVisibleColumn != null)
		{
			inOutBaseQuery.setDqFields(inVisibleColumn);
		}
		// Orderings and visible fields apply even without a predicate; only the predicate step
		// needs the user context.
		if (inPredicateFilter == null)
			return;

		UserContext userContext = ZkRequestContextFactory.currentZkRequestContext().getUserContext();
		PredicateIntf predicate = CrudDelegate.createExecutablePredicate(
				userContext, inPredicateFilter, inParameterValues);
		// If no executable predicate is produced, the query is left without an added condition.
		if (predicate != null)
			inOutBaseQuery.addDqPredicate(predicate);
	}

	/**
	 * Returns base query
	 * @return DomainQuery
	 */
	@Nullable
	public DomainQuery getBaseQuery()
	{
		return _baseQuery != null ? (DomainQuery) _baseQuery.createEnhanceableClone() : null;
	}

	/**
	 * Set base query
	 * @param inDq
	 */
	public void setBaseQuery(DomainQuery inDq)
	{
		_baseQuery = inDq;
	}

	/**
	 * Returns filter query
	 * @return
	 */
	public DomainQuery getFilterQuery()
	{
		return _filterQuery != null ? (DomainQuery) _filterQuery.createEnhanceableClone() : null;
	}

	/**
	 * Stack query
	 * @param inDq
	 */
	public void setStackQuery(DomainQuery inDq)
	{
		_filterQuery = inDq;
	}

	/**
	 * Returns quick query
	 * @return
	 */
	public DomainQuery getQuickQuery()
	{
		// Unlike the other getters, this returns the stored query itself rather than a clone.
		return _quickQuery;
	}

	/**
	 * Sets quick query
	 * @param inQuickQuery
	 */
	public void setQuickQuery(DomainQuery inQuickQuery)
	{
		_quickQuery = inQuickQuery;
	}
}
