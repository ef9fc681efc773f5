package com.talbero.framework.presentation.variforms.api;

/**
 * An item that is laid out in the left or right column of a two column form.
 */
public interface HorizontallyAlignable {

	/**
	 * The column an item is placed in.
	 */
	enum ColumnPlacementEnum {
		LEFT_SIDE, RIGHT_SIDE
	}

	/**
	 * @return the column of the item, or null for the default (left)
	 */
	ColumnPlacementEnum getColumnPlacement();
}
