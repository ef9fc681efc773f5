/*
 * Holds a two-level sort for a mobile view. Each level pairs a mobile field with an entity field
 * and a direction. onChangeFieldsBeingSorted reorders the levels when a field is picked. It finds
 * the new entity field through the additional-fields map, so setAdditionalFieldsToRetrieve must
 * run first or the new first sort gets a null entity field. The map's values also feed
 * getAdditionalFieldsToRetrieve, and the last executed query result is stored alongside.
 */
package com.talbero.framework.web.extensions;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.query.common.api.QueryResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Context object to hold mobile sorting information.
 *
 */
public class MobileTwoFieldSortDomainQueryContext implements IMobileTwoFieldSortDomainQueryContext {

	public static final String MAP_KEY_SUFFIX = "_MOBILE_TWO_COLUMN_SORT_CONTEXT";


	private String _variformId;
	/**
	 * The name of the mobile field being sorted in view. This is to be passed onto the client for rendering the view as expected...
	 */
	private MetafieldId _firstMobileSortField;
	private MetafieldId _firstEntitySortField;
	
	private boolean _isFirstSortAscendingOrder;

	private MetafieldId _secondMobileSortField;
	private MetafieldId _secondEntitySortField;
	
	private boolean _isSecondSortAscendingOrder;
	
	/**
	 * Keys are mobile fields and values the entity fields they map to; this stays null until
	 * setAdditionalFieldsToRetrieve is called.
	 */
	private Map<MetafieldId, MetafieldId> _additionalFields;

    private QueryResult _domainQueryResult;

	/**
	 * The additional-fields map and the query result are not set here and start as null.
	 */
	public MobileTwoFieldSortDomainQueryContext(String inVariformId, 
												MetafieldId inMobileFirstField, 
												MetafieldId inEntityFirstField,
												boolean inIsFirstSortInAscendingOrder,
												MetafieldId inMobileSecondField, 
												MetafieldId inEntitySecondField,
												boolean inIsSecondSortInAscendingOrder){

		_variformId = inVariformId;
		_firstMobileSortField = inMobileFirstField;
		_firstEntitySortField = inEntityFirstField;
		_isFirstSortAscendingOrder = inIsFirstSortInAscendingOrder;
		
		_secondMobileSortField = inMobileSecondField;
		_secondEntitySortField = inEntitySecondField;
		_isSecondSortAscendingOrder = inIsSecondSortInAscendingOrder;
	}
	
	@Override
	public void onChangeFieldsBeingSorted(MetafieldId inMobileFieldSorted, boolean inSortInAscendingOrder) {
		// if the current 1st sort is chosen again, either drop it or flip its direction
		if (inMobileFieldSorted != null && inMobileFieldSorted.equals(_firstMobileSortField)){
			// Example: first A descending, second B ascending; picking A makes B the ascending
			// first sort and empties the second slot. If A were ascending, both slots stay and A
			// just turns descending.
			if (!_isFirstSortAscendingOrder){ // the current direction determines the flow
				// bump 2nd sort up to 1st place
				_firstMobileSortField = _secondMobileSortField; 
				_firstEntitySortField = _secondEntitySortField; 
				_isFirstSortAscendingOrder = _isSecondSortAscendingOrder;

				_secondMobileSortField = null; 
				_secondEntitySortField = null; 
			}else{
				// just flip-flop direction
				_isFirstSortAscendingOrder = !_isFirstSortAscendingOrder;
			}
		} else {
			// move previous 1st sort down to 2nd 
			_secondMobileSortField = _firstMobileSortField;
			// A new or null field pushes the current first sort down, dropping the old second:
			// first A, second B, then picking C gives first C, second A. A null field lands here
			// too and leaves the first mobile field null.
			_secondEntitySortField = _firstEntitySortField;
			_isSecondSortAscendingOrder = _isFirstSortAscendingOrder;
			_firstMobileSortField = inMobileFieldSorted;
			// the entity field of the new first sort is the one the additional fields map gives for it
			_firstEntitySortField = _additionalFields != null ? _additionalFields.get(inMobileFieldSorted) : null;
			_isFirstSortAscendingOrder = inSortInAscendingOrder;
		}
		
	}

	@Override
	public String getVariformId() {
		return _variformId;
	}

	/**
	 * Only the mobile field and direction change; the entity field must be set apart through
	 * setEntityFirstSortField.
	 */
	public void setMobileFirstSortField(MetafieldId inSortField , boolean inIsAscendingOrder) {
		_firstMobileSortField = inSortField;
		_isFirstSortAscendingOrder = inIsAscendingOrder;
	}
	
	public void setEntityFirstSortField(MetafieldId inSortField) {
		_firstEntitySortField = inSortField;
	}

	@Override
	@Nullable
	public MetafieldId getMobileFirstSortField() {
		return _firstMobileSortField;
	}

	@Override
	@Nullable
	public MetafieldId getEntityFirstSortField() {
		return _firstEntitySortField;
	}

	@Override
	public boolean isFirstSortAscendingOrder() {
		return _isFirstSortAscendingOrder;
	}
	
	/**
	 * As with the first sort, the entity field is set separately through setEntitySecondSortField.
	 */
	public void setMobileSecondSortField(MetafieldId inSortField , boolean inIsAscendingOrder) {
		_secondMobileSortField = inSortField;
		_isSecondSortAscendingOrder = inIsAscendingOrder;
	}
	
	public void setEntitySecondSortField(MetafieldId inSortField) {
		_secondEntitySortField = inSortField;
	}

	@Override
	@Nullable
	public MetafieldId getMobileSecondSortField() {
		return _secondMobileSortField;
	}

	@Override
	@Nullable
	public MetafieldId getEntitySecondSortField() {
		return _secondEntitySortField;
	}

	@Override
	public boolean isSecondSortAscendingOrder() {
		return _isSecondSortAscendingOrder;
	}

    @Override
    @NotNull
	public List<MetafieldId> getAdditionalFieldsToRetrieve(){
		// Returns an empty list when no map was set, so callers never receive null here.
		if (_additionalFields == null){
			return new ArrayList<MetafieldId>();
		}
		// Builds a new list from the map values, so changes to it leave the map alone. If two
		// mobile fields map to the same entity field, that field appears twice.
		return new ArrayList<MetafieldId>(_additionalFields.values());
	}

	public void setAdditionalFieldsToRetrieve(@NotNull Map<MetafieldId, MetafieldId> inAdditionalFields ){
	 	_additionalFields = inAdditionalFields;
	}

	@NotNull
	public Map<MetafieldId, MetafieldId> getAdditionalFieldsToRetrieveMap(){
	 	return _additionalFields;
	}

    @Override
    @Nullable
    public QueryResult getDomainQueryResultLastExecuted() {
        return _domainQueryResult;
    }

    @Override
    public void setDomainQueryResultLastExecuted(@Nullable QueryResult inDomainQueryResult) {
        // Stored as given, with null allowed, and read back through
        // getDomainQueryResultLastExecuted.
        _domainQueryResult = inDomainQueryResult;
    }


}
