/*
 * Keeps its own list copy behind the ICacheStrategy operations: index access, linear searches with
 * an ICacheFilter, and in-place sorting.
 */
package com.talbero.framework.ulc.server.application.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WrapperList implements ICacheStrategy {

    /**
     * This is always an ArrayList owned by this object, since the constructor and setElements copy
     * their input; later changes to the caller's list do not show here.
     */
    private List _elements;

	public WrapperList(List inElements) {
		_elements = new ArrayList(inElements);
	}

	public Object get(int inIndex) {
		return _elements.get(inIndex);
	}

	public void set(int inIndex, Object inElement) {
		_elements.set(inIndex, inElement);
	}

	public int size() {
		return _elements.size();
	}

	public void clear() {
		_elements.clear();
	}

	/**
	 * Scans from index 0 and returns the first index the filter accepts, or -1 when none does or
	 * the list is empty.
	 */
	public int indexOf(ICacheFilter inFilter) {
		for (int index = 0; index < _elements.size(); index++) {
			Object element = _elements.get(index);
			if (inFilter.accept(element)) {
				return index;
			}
		}

		return -1;
	}

	public List filter(ICacheFilter inFilter) {
		List result = new ArrayList();
		for (int i = 0; i < _elements.size(); i++) {
			Object element = _elements.get(i);
			if (inFilter.accept(element)) {
				result.add(element);
			}
		}

		return result;
	}

	public void sort(Comparator inComparator) {
		Collections.sort(_elements, inComparator);
	}

	/**
	 * Returns a copy, so callers cannot change the held list through it.
	 */
	public List getElements() {
		return new ArrayList(_elements);
	}

	public void setElements(List inElements) {
		_elements = new ArrayList(inElements);
	}

	public void add(Object inElement) {
		_elements.add(inElement);
	}

	public void remove(int inDeleteIndex) {
		_elements.remove(inDeleteIndex);
	}
}
