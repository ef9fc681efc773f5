package com.talbero.framework.zk.model;

import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.ulc.server.application.model.table.ConstraintsAwareSparseList;
import com.talbero.framework.ulc.server.application.util.ICacheStrategy;
import com.talbero.framework.ulc.server.application.util.IQueryRowProvider;
import com.talbero.framework.ulc.server.application.util.PrimaryKeyQueryRowProvider;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.zk.server.context.ZkRequestContextFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * ZKUI Table Query model
 *
 */
public class ZkPrimaryQueryTableModel extends ZTableDbModel
{
	/**
	 * Row provider for base query
	 */
	private final PrimaryKeyQueryRowProvider _rowProvider;
	private final ConstraintsAwareSparseList _sparselist;

	private static final int DEFAULT_LOOKAHEAD_MARGIN = 100;

	/**
	 * Creates a query model
	 * @param inTable
	 * @param inVariformId
	 * @param inPageSize
	 * @param inDq
	 */
	public ZkPrimaryQueryTableModel(TableVariform inTable, String inVariformId, int inPageSize, DomainQuery inDq)
	{
		super(inTable, inVariformId, inPageSize, inDq);

		RequestContext requestContext = ZkRequestContextFactory.currentZkRequestContext();
		CrudBizDelegate crudDelegate = (CrudBizDelegate) requestContext.getBean("crudBizDelegate");
		// The row provider gets its own clone, so later changes to inDq do not reach it.
		_rowProvider = new PrimaryKeyQueryRowProvider(inDq.createEnhanceableClone(), crudDelegate, requestContext);
		_sparselist = new ConstraintsAwareSparseList(_rowProvider, DEFAULT_LOOKAHEAD_MARGIN, inDq.getMetafieldIds());
		// Runs only after _rowProvider and _sparselist are assigned, because this class's override
		// uses both.
		retrieveDataFromPosition(0);
	}

	/**
	 * Retrieves data starting at the given position through the row cache
	 * @param inStartPos
	 */
	public void retrieveDataFromPosition(int inStartPos)
	{
		DomainQuery dq = getBaseQuery();
		// Same precedence as the parent class: quick query, then filter query, then base query.
		if (getQuickQuery() != null) dq = getQuickQuery();
		else if (getFilterQuery() != null) dq = getFilterQuery();

		_rowProvider.setQuery(dq);
		// The cache is cleared after the query changes, so rows from the previous query are not
		// returned.
		getCache().clear();
		_rowProvider.initializeIfNeeded();

		// The row count comes from the provider, and the loop reads one page of rows through the
		// cache, stopping at the last row.
		_totalCount = _rowProvider.getTotalRowCount();
		List list = new ArrayList(_totalCount);
		for (int i = inStartPos; i < Math.min(inStartPos+_pageSize, _totalCount); i++) {
			ValueHolder vh = (ValueHolder) getCache().get(i);
			list.add(vh);
		}
		clear();
		addAll(list);
	}

	/**
	 * Returns row provider
	 * @return IQueryRowProvider
	 */
	public IQueryRowProvider getRowProvider()
	{
		return _rowProvider;
	}

	/**
	 * Returns cache
	 * @return
	 */
	protected ICacheStrategy getCache()
	{
		return _sparselist;
	}

	/**
	 * Returns total result count
	 * @return
	 */
	public int getQueryTotalResultCount()
	{
		return _rowProvider.getQueryTotalResultCount();
	}
}
