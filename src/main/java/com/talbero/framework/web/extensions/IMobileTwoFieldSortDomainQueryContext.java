package com.talbero.framework.web.extensions;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.query.common.api.QueryResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sorting of a mobile list view by up to two fields, each known by its mobile field and the entity
 * field the query sorts on.
 */
public interface IMobileTwoFieldSortDomainQueryContext {

	/**
	 * Called when the user chooses a field to sort by.
	 */
	void onChangeFieldsBeingSorted(MetafieldId inMobileFieldSorted, boolean inSortInAscendingOrder);

	String getVariformId();

	@Nullable
	MetafieldId getMobileFirstSortField();

	@Nullable
	MetafieldId getEntityFirstSortField();

	boolean isFirstSortAscendingOrder();

	@Nullable
	MetafieldId getMobileSecondSortField();

	@Nullable
	MetafieldId getEntitySecondSortField();

	boolean isSecondSortAscendingOrder();

	/**
	 * @return the fields the query retrieves besides the ones shown
	 */
	@NotNull
	List<MetafieldId> getAdditionalFieldsToRetrieve();

	@Nullable
	QueryResult getDomainQueryResultLastExecuted();

	void setDomainQueryResultLastExecuted(@Nullable QueryResult inDomainQueryResult);
}
