/*
 * Wraps the model in a ULCMetafieldTable and hands it the configuration's renderer provider. It
 * then builds one box pane per TableLocation and puts some of them, with the table, into an outer
 * pane. Callers reach the table through getTable and the outer pane through getComponent. They add
 * or list components per location through the shared _panes map.
 */
package com.talbero.framework.ulc.server.application.view.table;

import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.model.table.IMetafieldTableModel;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The table with one pane per location around it, rendered as the configuration says.
 */
public class MetafieldTableView implements IMetafieldTableView {

	public MetafieldTableView(IMetafieldTableModel inModel, IMetafieldTableViewConfiguration inConfiguration) {
		_table = new ULCMetafieldTable(inModel);
		_table.setCellRendererProvider(inConfiguration.getCellRendererProvider());
		// Every TableLocation value gets a pane here, so the _panes.get calls in addComponent and
		// getComponents never return null for a non-null location.
		for (TableLocation location : TableLocation.values()) {
			_panes.put(location, new ULCBoxPane());
		}
		// The outer pane receives its children in this order: button pane, drop-down button pane,
		// table, then the pane south of the table.
		_component.add(_panes.get(TableLocation.BUTTON_PANE));
		_component.add(_panes.get(TableLocation.DROP_DOWN_BUTTON_PANE));
		_component.add(_table);
		_component.add(_panes.get(TableLocation.SOUTH_OF_TABLE));
	}

	@Override
	public ULCMetafieldTable getTable() {
		return _table;
	}

	@Override
	public ULCComponent getComponent() {
		return _component;
	}

	@Override
	public void addComponent(TableLocation inLocation, ULCComponent inComponent) {
		_panes.get(inLocation).add(inComponent);
	}

	@Override
	public List<ULCComponent> getComponents(TableLocation inLocation) {
		// A new list is built on each call, so changing it leaves the pane's own components
		// untouched.
		List<ULCComponent> components = new ArrayList<ULCComponent>();
		for (ULCComponent component : _panes.get(inLocation).getComponents()) {
			components.add(component);
		}
		return components;
	}

	private final ULCMetafieldTable _table;
	private final ULCBoxPane _component = new ULCBoxPane();
	private final Map<TableLocation, ULCBoxPane> _panes = new EnumMap<TableLocation, ULCBoxPane>(TableLocation.class);
}
