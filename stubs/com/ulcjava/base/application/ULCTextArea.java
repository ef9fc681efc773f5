/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application;

public class ULCTextArea extends ULCComponent {

	public String getText() {
		return _text;
	}

	public void setText(String inText) {
		_text = inText;
	}

	public void setEditable(boolean inEditable) {
		_editable = inEditable;
	}

	private String _text = "";
	private boolean _editable = true;
}
