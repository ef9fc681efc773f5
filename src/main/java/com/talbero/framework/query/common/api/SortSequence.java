/*
 * Keeps orderings in the order they were passed, primary first; getOrderings hands out a new list,
 * so changing it leaves the sequence unchanged.
 */
package com.talbero.framework.query.common.api;

import com.talbero.framework.portal.Ordering;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A sequence of orderings, the primary one first.
 */
public class SortSequence implements Ordered, Serializable {

	public SortSequence(Ordering... inOrderings) {
		_orderings.addAll(Arrays.asList(inOrderings));
	}

	/**
	 * Index 0 is the primary ordering.
	 */
	public Ordering get(int inIndex) {
		return _orderings.get(inIndex);
	}

	public List<Ordering> getOrderings() {
		return new ArrayList<Ordering>(_orderings);
	}

	public String toString() {
		return _orderings.toString();
	}

	private final List<Ordering> _orderings = new ArrayList<Ordering>();
}
