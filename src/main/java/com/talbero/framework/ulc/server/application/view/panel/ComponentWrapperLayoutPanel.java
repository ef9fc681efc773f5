package com.talbero.framework.ulc.server.application.view.panel;

import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;

/**
 * A panel laying out one wrapped component so that it fills the panel.
 */
public class ComponentWrapperLayoutPanel {

	public ComponentWrapperLayoutPanel(ULCComponent inComponent) {
		_panel.add(inComponent);
	}

	public ULCComponent getComponent() {
		return _panel;
	}

	private final ULCBoxPane _panel = new ULCBoxPane();
}
