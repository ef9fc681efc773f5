package com.talbero.framework.ulc.server.application.view.table;

import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.ulcjava.base.application.ULCComponent;

import java.util.List;

/**
 * A metafield table with the components (action buttons, sub views) placed around it.
 */
public interface IMetafieldTableView {

	ULCMetafieldTable getTable();

	ULCComponent getComponent();

	void addComponent(TableLocation inLocation, ULCComponent inComponent);

	/**
	 * The components at a location, in the order they were added.
	 */
	List<ULCComponent> getComponents(TableLocation inLocation);
}
