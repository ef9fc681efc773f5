package com.talbero.framework.zk.model;

import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.ulc.server.application.util.ValueHolderFilter;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.ValueHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * ZKUI In memory table model, retrieves data from an in memory list
 *
 */
public class ZTableInMemoryModel extends ZTableModel
{
	//Current ValueHolder filter
	private ValueHolderFilter _currentFilter;

	//All data
	private final List<ValueHolder> _fullList;

	//Only data needed in current filter
	private List<ValueHolder> _filteredList;

	//If exists, list will be sorted using this comparator
	private Comparator _comparator;

	/**
	 * Constructor
	 * @param inVariformId
	 * @param inTotalCount
	 * @param inPageSize
	 * @param inFirstPageData
	 * @param inData
	 * @param inTable
	 * @param inComparator
	 */
	public ZTableInMemoryModel(String inVariformId, int inTotalCount, int inPageSize, List<? extends ValueHolder> inFirstPageData, List<? extends ValueHolder> inData, TableVariform inTable,  Comparator inComparator)
	{
		super(inVariformId, inTotalCount, inPageSize, inFirstPageData, inTable);
		// Separate copies, so filtering and sorting never change _fullList or the caller's list.
		// The filtered list starts unfiltered and unsorted.
		_fullList = new ArrayList<ValueHolder>(inData);
		_filteredList = new ArrayList<ValueHolder>(inData);
		_currentFilter = null;
		_comparator = inComparator;
	}

	/**
	 * Retrieves data using start position and page size
	 * @param inStartPos
	 */
	public void retrieveDataFromPosition(int inStartPos)
	{
		// Reapplies the current filter so that _filteredList and _totalCount match _fullList
		// before slicing. A null filter restores the full list.
		applyFilter(_currentFilter);
		super.removeRange(0, getSize());
		int lastIndex = _totalCount;
		// A page size of -1 shows every row from inStartPos. Example: total 250, page 100, start
		// 200 gives rows 200 to 249.
		if (_pageSize != -1)
			lastIndex = (inStartPos + _pageSize > _totalCount? _totalCount : inStartPos + _pageSize);
		// inStartPos must not exceed _totalCount, or subList throws.
		super.addAll(_filteredList.subList(inStartPos, lastIndex));
	}

	/**
	 * Applies filter to this table model
	 * @param inFilter
	 */
	public void applyFilter(ValueHolderFilter inFilter)
	{
		_currentFilter = inFilter;
		List<ValueHolder> list;
		if (inFilter == null)
		{
			list = new ArrayList<ValueHolder>(_fullList.size());
			list.addAll(_fullList);
		}
		else
		{
			list = new ArrayList<ValueHolder>();
			try
			{
				for (ValueHolder values : _fullList)
				{
					// A malformed pattern in the filter surfaces as PatternSyntaxException and is
					// rethrown as a BizFailure.
					if (inFilter.matches(values))
					list.add(values);
				}
			}
			catch (PatternSyntaxException pse)
			{
				throw BizFailure.create("Invalid search pattern: " + inFilter.getPredicate().toString());
			}
		}
		_filteredList = list;
		// Sorting happens after filtering, so only matching rows are ordered.
		if (_comparator != null)
			Collections.sort(_filteredList, _comparator);
		_totalCount = _filteredList.size();
	}

	/**
	 * Sets the filter to apply
	 * @param inFilter
	 */
	public void setCurrentFilter(ValueHolderFilter inFilter)
	{
		// Only stores the filter. It takes effect on the next retrieveDataFromPosition.
		_currentFilter = inFilter;
	}

	/**
	 * Returns the filter being applied for this model currently
	 * @return ValueHolderFilter
	 */
	public ValueHolderFilter getCurrentFilter()
	{
		return _currentFilter;
	}

	/**
	 * List filtered for current predicate
	 * @return List
	 */
	public List<ValueHolder> getFilteredList()
	{
		// Returns a copy, so callers cannot change the model's list.
		return new ArrayList<ValueHolder>(_filteredList);
	}

	/**
	 * Return the non-filtered list
	 * @return List
	 */
	public List<ValueHolder> getFullList()
	{
		return new ArrayList<ValueHolder>(_fullList);
	}
}
