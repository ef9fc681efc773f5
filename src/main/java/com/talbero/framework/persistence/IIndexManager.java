package com.talbero.framework.persistence;

import com.talbero.carina.performance.utils.ICarinaIndex;

/**
 * Creates and drops database indexes (bean "indexManager").
 */
public interface IIndexManager {

	/**
	 * @return false when the index was not created
	 */
	boolean addIndex(ICarinaIndex inIndex);

	/**
	 * Drops the index; a failure is thrown.
	 */
	void dropIndex(ICarinaIndex inIndex);
}
