/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application;

import com.ulcjava.base.application.event.IWindowListener;
import com.ulcjava.base.application.event.WindowEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A top-level window. Showing it tells the stand-in client user (StandInClient); close() is the user's close box.
 */
public class ULCWindow extends ULCRootPane {

	public ULCWindow(String inTitle) {
		_title = inTitle;
	}

	public String getTitle() {
		return _title;
	}

	/**
	 * Hiding a shown window ends it: the listeners get windowClosed.
	 */
	public void setVisible(boolean inVisible) {
		boolean wasVisible = _visible;
		_visible = inVisible;
		if (inVisible && !wasVisible) {
			StandInClient.windowShown(this);
		} else if (!inVisible && wasVisible) {
			for (IWindowListener listener : new ArrayList<IWindowListener>(_listeners)) {
				listener.windowClosed(new WindowEvent());
			}
		}
	}

	/**
	 * The user closes the window: the listeners get windowClosing, then the window is hidden.
	 */
	public void close() {
		for (IWindowListener listener : new ArrayList<IWindowListener>(_listeners)) {
			listener.windowClosing(new WindowEvent());
		}
		setVisible(false);
	}

	public void addWindowListener(IWindowListener inListener) {
		_listeners.add(inListener);
	}

	private final String _title;
	private boolean _visible;
	private final List<IWindowListener> _listeners = new ArrayList<IWindowListener>();
}
