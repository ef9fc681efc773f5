/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application.event;

public class ActionEvent {

	public ActionEvent(Object inSource, String inActionCommand) {
		_source = inSource;
		_actionCommand = inActionCommand;
	}

	public Object getSource() {
		return _source;
	}

	public String getActionCommand() {
		return _actionCommand;
	}

	private final Object _source;
	private final String _actionCommand;
}
