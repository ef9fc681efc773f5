/*
 * Describes one entity query in mutable form: the fields to fetch, the predicates, the orderings,
 * the result window and the join mode. The setDq and addDq methods return this, so a query can be
 * built in one chained expression; the interface setters do the same work without returning
 * anything. Predicates and orderings are handed out as copies, while getMetafieldIds returns the
 * live field list.
 */
package com.talbero.framework.portal.query;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.Ordering;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A query for the rows of one entity that match all its predicates. Compound field ids ("a.b") reach the
 * fields of the entity a foreign-key field refers to; with a full left outer join, rows whose foreign key
 * is null are kept.
 */
public class DomainQuery implements DataQuery {

	public DomainQuery(String inEntityName) {
		_entityName = inEntityName;
	}

	public String getEntityName() {
		return _entityName;
	}

	/**
	 * Protected, so outside its package only subclasses can point the query at another entity
	 * after construction.
	 */
	protected void setEntityName(String inEntityName) {
		_entityName = inEntityName;
	}

	public DomainQuery setDqFirstResult(int inFirstResult) {
		_firstResult = inFirstResult;
		return this;
	}

	public DomainQuery setDqMaxResults(int inMaxResults) {
		_maxResults = inMaxResults;
		return this;
	}

	public DomainQuery addDqPredicate(PredicateIntf inPredicate) {
		_predicates.add(inPredicate);
		return this;
	}

	public DomainQuery addDqOrdering(Ordering inOrdering) {
		_orderings.add(inOrdering);
		return this;
	}

	public DomainQuery addDqField(MetafieldId inFieldId) {
		_fields.add(inFieldId);
		return this;
	}

	public DomainQuery setDqFields(MetafieldIdList inFields) {
		// Goes through setMetafieldIds so the caller's list is copied and later changes to it do
		// not reach the query.
		setMetafieldIds(inFields);
		return this;
	}

	public DomainQuery setFullLeftOuterJoin(boolean inFullLeftOuterJoin) {
		_fullLeftOuterJoin = inFullLeftOuterJoin;
		return this;
	}

	public boolean isFullLeftOuterJoin() {
		return _fullLeftOuterJoin;
	}

	public List<PredicateIntf> getPredicates() {
		return new ArrayList<PredicateIntf>(_predicates);
	}

	public MetafieldIdList getMetafieldIds() {
		// Returns the live list, unlike getPredicates and getOrderings, so adding to it changes
		// the fields this query fetches.
		return _fields;
	}

	public void setMetafieldIds(MetafieldIdList inFieldIds) {
		_fields = new MetafieldIdList(inFieldIds);
	}

	public void addFields(String[] inFieldIds) {
		for (String fieldId : inFieldIds) {
			// Each id string is converted by MetafieldIdFactory and appended in array order.
			_fields.add(MetafieldIdFactory.valueOf(fieldId));
		}
	}

	public List<Ordering> getOrderings() {
		return new ArrayList<Ordering>(_orderings);
	}

	public void setOrderings(Ordering[] inOrderings) {
		// A null array clears the orderings. Otherwise the array is copied into a new list,
		// because the list from Arrays.asList alone is fixed-size and would make a later
		// addDqOrdering fail.
		_orderings = inOrderings == null ? new ArrayList<Ordering>() : new ArrayList<Ordering>(Arrays.asList(inOrderings));
	}

	public void setOrderings(List<Ordering> inOrderings) {
		_orderings = inOrderings == null ? new ArrayList<Ordering>() : new ArrayList<Ordering>(inOrderings);
	}

	public int getFirstResult() {
		return _firstResult;
	}

	public void setFirstResult(int inFirstResult) {
		_firstResult = inFirstResult;
	}

	public int getMaxResults() {
		return _maxResults;
	}

	public void setMaxResults(int inMaxResults) {
		_maxResults = inMaxResults;
	}

	public boolean isQueryBounded() {
		// Follows the same rule as QueryBounds: only a positive max bounds the result, and the
		// default 0 fetches all rows.
		return _maxResults > 0;
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + _entityName + " fields=" + _fields + " where=" + _predicates
				+ " order=" + _orderings + " first=" + _firstResult + " max=" + _maxResults
				+ (_fullLeftOuterJoin ? " outer" : "") + "]";
	}

	private String _entityName;
	private MetafieldIdList _fields = new MetafieldIdList();
	private final List<PredicateIntf> _predicates = new ArrayList<PredicateIntf>();
	private List<Ordering> _orderings = new ArrayList<Ordering>();
	private int _firstResult;
	private int _maxResults;
	private boolean _fullLeftOuterJoin;
}
