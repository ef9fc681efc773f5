/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application;

import com.ulcjava.base.application.event.IWindowListener;
import com.ulcjava.base.application.event.WindowEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A message with up to three buttons. show() asks the stand-in client user which button is pressed; once one is,
 * getValue() is its label and the listeners get windowClosed. Unanswered, the alert stays open and nothing is called.
 */
public class ULCAlert {

	public ULCAlert(ULCWindow inParent, String inTitle, String inMessage, String inFirstButtonLabel,
					String inSecondButtonLabel, String inThirdButtonLabel) {
		_parent = inParent;
		_title = inTitle;
		_message = inMessage;
		for (String label : new String[]{inFirstButtonLabel, inSecondButtonLabel, inThirdButtonLabel}) {
			if (label != null) {
				_buttonLabels.add(label);
			}
		}
	}

	public String getTitle() {
		return _title;
	}

	public String getMessage() {
		return _message;
	}

	public String[] getButtonLabels() {
		return _buttonLabels.toArray(new String[_buttonLabels.size()]);
	}

	/**
	 * The kind of message (information, warning, error, question), which decides the icon shown.
	 */
	public String getMessageType() {
		return _messageType;
	}

	public void setMessageType(String inMessageType) {
		_messageType = inMessageType;
	}

	public void addWindowListener(IWindowListener inListener) {
		_listeners.add(inListener);
	}

	public void show() {
		String answer = StandInClient.answer(this);
		if (answer != null) {
			if (!_buttonLabels.contains(answer)) {
				throw new IllegalArgumentException("The alert has no button " + answer);
			}
			_value = answer;
			for (IWindowListener listener : new ArrayList<IWindowListener>(_listeners)) {
				listener.windowClosed(new WindowEvent());
			}
		}
	}

	/**
	 * Label of the pressed button, null while unanswered.
	 */
	public String getValue() {
		return _value;
	}

	private final ULCWindow _parent;
	private final String _title;
	private final String _message;
	private final List<String> _buttonLabels = new ArrayList<String>();
	private final List<IWindowListener> _listeners = new ArrayList<IWindowListener>();
	private String _value;
	private String _messageType;
}
