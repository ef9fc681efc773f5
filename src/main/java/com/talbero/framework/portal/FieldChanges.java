/*
 * Keeps an ordered list of FieldChange objects with at most one entry per metafield id.
 * setFieldChange finds an existing entry through the linear indexOf scan and overwrites it in
 * place, so a field keeps the position of its first change but holds its latest value. Lookup,
 * check and removal all use the same scan. The array constructor feeds each non-null element
 * through setFieldChange, so duplicate ids in the array collapse to the last one.
 */
package com.talbero.framework.portal;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The changes of a set of fields, at most one per field, in the order they were first set.
 */
public class FieldChanges implements Serializable {

	public FieldChanges() {
	}

	public FieldChanges(int inExpectedSize) {
		// Replaces the default list with one presized for the expected count; the set starts empty
		// either way.
		_changes = new ArrayList<FieldChange>(inExpectedSize);
	}

	public FieldChanges(FieldChanges inFieldChanges) {
		// Copies the list but shares the FieldChange objects, so adding or removing entries in
		// either set leaves the other unchanged.
		_changes.addAll(inFieldChanges._changes);
	}

	/**
	 * @param inFieldChanges the changes; null elements are skipped
	 */
	public FieldChanges(FieldChange[] inFieldChanges) {
		for (FieldChange change : inFieldChanges) {
			if (change != null) {
				setFieldChange(change);
			}
		}
	}

	/**
	 * Sets the change of its field, replacing any earlier change of that field.
	 */
	public void setFieldChange(FieldChange inFieldChange) {
		int index = indexOf(inFieldChange.getMetafieldId());
		if (index < 0) {
			_changes.add(inFieldChange);
		} else {
			_changes.set(index, inFieldChange);
		}
	}

	public void setFieldChange(MetafieldId inFieldId, Object inNewValue) {
		setFieldChange(new FieldChange(inFieldId, inNewValue));
	}

	public FieldChange getFieldChange(MetafieldId inFieldId) {
		int index = indexOf(inFieldId);
		return index < 0 ? null : _changes.get(index);
	}

	public FieldChange getFieldChange(int inIndex) {
		return _changes.get(inIndex);
	}

	public boolean hasFieldChange(MetafieldId inFieldId) {
		return indexOf(inFieldId) >= 0;
	}

	public void removeFieldChange(MetafieldId inFieldId) {
		int index = indexOf(inFieldId);
		if (index >= 0) {
			_changes.remove(index);
		}
	}

	public int getLength() {
		return _changes.size();
	}

	public int getFieldChangeCount() {
		return _changes.size();
	}

	public Iterator<FieldChange> getIterator() {
		return _changes.iterator();
	}

	public String toString() {
		return _changes.toString();
	}

	private int indexOf(MetafieldId inFieldId) {
		for (int i = 0; i < _changes.size(); i++) {
			// Matches by the stored id's equals and returns the first hit, which is the only one,
			// because setFieldChange never adds a second entry for an id.
			if (_changes.get(i).getMetafieldId().equals(inFieldId)) {
				return i;
			}
		}
		return -1;
	}

	private List<FieldChange> _changes = new ArrayList<FieldChange>();
}
