/*
 * Holds an immutable pair of a field id and a direction, with value equality so that orderings can
 * be compared and kept in hashed collections. asc, desc and invert each build a new instance
 * rather than changing an existing one.
 */
package com.talbero.framework.portal;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;

/**
 * Sorting by one field, ascending or descending.
 */
public class Ordering implements Serializable {

	public Ordering(MetafieldId inFieldId, boolean inAscending) {
		_fieldId = inFieldId;
		_ascending = inAscending;
	}

	public Ordering(Ordering inOrdering) {
		this(inOrdering.getFieldId(), inOrdering.isAscending());
	}

	public static Ordering asc(MetafieldId inFieldId) {
		return new Ordering(inFieldId, true);
	}

	public static Ordering desc(MetafieldId inFieldId) {
		return new Ordering(inFieldId, false);
	}

	/**
	 * @return the ordering of the same field in the other direction
	 */
	public static Ordering invert(Ordering inOrdering) {
		return new Ordering(inOrdering.getFieldId(), !inOrdering.isAscending());
	}

	public MetafieldId getFieldId() {
		return _fieldId;
	}

	public boolean isAscending() {
		return _ascending;
	}

	public boolean equals(Object inObject) {
		return inObject instanceof Ordering && _ascending == ((Ordering) inObject)._ascending
				&& _fieldId.equals(((Ordering) inObject)._fieldId);
	}

	public int hashCode() {
		// Doubles the field's hash and adds the direction bit, so the two orderings of one field
		// differ: a field hash of 7 gives 15 ascending and 14 descending.
		return _fieldId.hashCode() * 2 + (_ascending ? 1 : 0);
	}

	public String toString() {
		return _fieldId + (_ascending ? " asc" : " desc");
	}

	private final MetafieldId _fieldId;
	private final boolean _ascending;
}
