/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application.table;

import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.event.IActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The column headers; a click on a header reaches the listeners with that column as the event source.
 */
public class ULCTableHeader extends ULCComponent {

	public void addActionListener(IActionListener inListener) {
		_listeners.add(inListener);
	}

	/**
	 * The user clicks the header of the given column.
	 */
	public void click(ULCTableColumn inColumn) {
		ActionEvent event = new ActionEvent(inColumn);
		for (IActionListener listener : new ArrayList<IActionListener>(_listeners)) {
			listener.actionPerformed(event);
		}
	}

	private final List<IActionListener> _listeners = new ArrayList<IActionListener>();
}
