package com.talbero.framework.presentation.variforms.api;

import java.util.Collection;

/**
 * The content a form shows for one action: field items (FormFieldItem), groups of items (themselves
 * FormContentTree) and inserted tables (TableVariform). The items of inserted forms stand in place
 * of the insertion.
 */
public interface FormContentTree {

	/**
	 * @return the items of this level, in order
	 */
	Collection getItems();

	/**
	 * @param inClass     the class of the items wanted
	 * @param inRecursive true to take those of groups too
	 * @return the items of that class, in order
	 */
	Collection getItems(Class inClass, boolean inRecursive);
}
