package com.talbero.framework.zk.view.comparator;

import java.util.Comparator;

/**
 * Comparator for Table Header objects.
 *
 * <p><b>Note:-</b>
 * Comparator is currently NULL. This needs to implemented.
 * </p>
 *
 */
public class ZTableHeaderComparator implements Comparator {
	public ZTableHeaderComparator() {
	}

	/**
	 * Every pair compares equal, so a stable sort leaves order unchanged.
	 */
	public int compare(Object inO1, Object inO2) {
        return 0; 
	}
}
