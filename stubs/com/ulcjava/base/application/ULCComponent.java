/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application;

import java.awt.Color;

/**
 * Base of the stand-in widgets: keeps the enabled flag and the background colour.
 */
public class ULCComponent {

	public boolean isEnabled() {
		return _enabled;
	}

	public void setEnabled(boolean inEnabled) {
		_enabled = inEnabled;
	}

	public void setBackground(Color inBackground) {
		_background = inBackground;
	}

	private boolean _enabled = true;
	private Color _background;
}
