/*
 * Holds one immutable record of a field's change: its metafield id, its prior value and its new
 * value. The String constructors turn the id into a MetafieldId through
 * MetafieldIdFactory.valueOf, and the two-value constructors leave the prior value null, so every
 * instance ends up in the four-argument form. getFieldId reads the qualified id back from the
 * stored MetafieldId.
 */
package com.talbero.framework.portal;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

import java.io.Serializable;

/**
 * The change of one field: its prior value (null when unknown) and its new value.
 */
public class FieldChange implements Serializable {

	public FieldChange(MetafieldId inFieldId, Object inPriorValue, Object inNewValue) {
		_metafieldId = inFieldId;
		_priorValue = inPriorValue;
		_newValue = inNewValue;
	}

	public FieldChange(MetafieldId inFieldId, Object inNewValue) {
		this(inFieldId, null, inNewValue);
	}

	public FieldChange(String inFieldId, Object inPriorValue, Object inNewValue) {
		this(MetafieldIdFactory.valueOf(inFieldId), inPriorValue, inNewValue);
	}

	public FieldChange(String inFieldId, Object inNewValue) {
		this(MetafieldIdFactory.valueOf(inFieldId), null, inNewValue);
	}

	public MetafieldId getMetafieldId() {
		return _metafieldId;
	}

	/**
	 * @return the qualified id of the field
	 */
	public String getFieldId() {
		return _metafieldId.getQualifiedId();
	}

	public Object getPriorValue() {
		return _priorValue;
	}

	public Object getNewValue() {
		return _newValue;
	}

	public String toString() {
		// Null values are printed as "null", so a change with no known prior value shows "null"
		// before the arrow.
		return _metafieldId + ": " + _priorValue + " -> " + _newValue;
	}

	private final MetafieldId _metafieldId;
	private final Object _priorValue;
	private final Object _newValue;
}
