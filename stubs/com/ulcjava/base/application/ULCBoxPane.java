/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application;

import java.util.ArrayList;
import java.util.List;

/**
 * A container keeping its children in the order they were added.
 */
public class ULCBoxPane extends ULCComponent {

	public void add(ULCComponent inComponent) {
		_components.add(inComponent);
	}

	public ULCComponent[] getComponents() {
		return _components.toArray(new ULCComponent[_components.size()]);
	}

	private final List<ULCComponent> _components = new ArrayList<ULCComponent>();
}
