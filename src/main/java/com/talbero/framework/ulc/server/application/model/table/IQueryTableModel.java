package com.talbero.framework.ulc.server.application.model.table;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.ulc.server.application.util.IQueryRowProvider;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Query-driven extension of {@link IMetafieldTableModel} for the tables that have query as base criterion.
 *
 */
public interface IQueryTableModel extends IMetafieldTableModel {

	/**
	 * Tells whether to query is to be executed to populate table model rows or not.
	 * @return true if table model has executed query and false otherwise.
   */
  public boolean refresh();
	
	/**
	 * Gets query executed to populate table model rows. 
	 * @return query executed to populate table model rows or null if no query was executed and rows were populated with custom data.
	 */
	@Nullable
	public DataQuery getActiveQuery();

  /**
   * Gets query executed to populate table model rows. IF Query Need to execute with Primary Keys Needed, First find out Executed query
   * and ahead of that apply Primary key Addition Query.
   * @return query executed to populate table model rows or null if no query was executed and rows were populated with custom data.
   */
  @Nullable
  public DataQuery getBaseQuery();

  /**
   * Sets query executed to populate table model rows. IF Query Need to execute with Primary Keys Needed, First find out Executed query
   * and ahead of that apply Primary key Addition Query.
   * @param inQuery query executed to populate table model rows or null if no query was executed and rows were populated with custom data.
   * @param inPkNeededMetafieldList Primary keys for metafields addition in query
   * @param inDisablePkMetafieldList Disabled Primary key metafields Not to add in query
   */
  public void setBaseQuery(DataQuery inQuery, MetafieldIdList inPkNeededMetafieldList, MetafieldIdList inDisablePkMetafieldList);

  /**
   * Overwrite base query in the table model.
   * @param inQuery new query used to populate the rows, null if not query should be available.
   */
  public void replaceBaseQuery(DataQuery inQuery);

  /**
   * Gets query stacks set to table model rows.
   * @return query executed to populate table model rows; array is empty if there are no query stacks present; never null.
   */
  public StackedQuery[] getStackedQueries();

  /**
   * Sets the query stacks to table model rows. If null or empty, then that means there is no query stack.
   * @param inStackedQueries array of query stacks.
   */
  public void setStackedQueries(StackedQuery[] inStackedQueries);

  /**
   * Gets total number of rows resulted from query execution.
   * @return total number of rows resulted from query execution.
   */
  public int getQueryTotalResultCount();

  /**
   * Sets list of simple queries to search with all columns.
   * @param inQueries list of simple queries to search with all columns.
   */
  public void setSearchAllColumnQueryList(List<DataQuery> inQueries);


  /**
   * Gets list of simple queries to search with all columns.
   * @return list of simple queries to search with all columns.
   */
  public List<DataQuery> getSearchAllColumnQueryList();

  /**
   * Tells if quick search is tunable.
   * @return true if quick search is tunable and false otherwise.
   */
  public boolean supportsTunableQuickSearch();

  /**
   * Query-specific row provider behind this model. Query performance issue listeners are
   * registered on it.
   */
  public IQueryRowProvider getRowProvider();

}
