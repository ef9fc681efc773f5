/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application;

import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.event.IActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A button; doClick stands for the user pressing it and calls the listeners in the order they were added.
 */
public class ULCButton extends ULCComponent {

	public ULCButton(String inText) {
		_text = inText;
	}

	public String getText() {
		return _text;
	}

	public void setToolTipText(String inToolTipText) {
		_toolTipText = inToolTipText;
	}

	public void addActionListener(IActionListener inListener) {
		_listeners.add(inListener);
	}

	/**
	 * A disabled button does nothing, as on the client.
	 */
	public void doClick() {
		if (!isEnabled()) {
			return;
		}
		ActionEvent event = new ActionEvent(this);
		for (IActionListener listener : new ArrayList<IActionListener>(_listeners)) {
			listener.actionPerformed(event);
		}
	}

	private final String _text;
	private String _toolTipText;
	private final List<IActionListener> _listeners = new ArrayList<IActionListener>();
}
