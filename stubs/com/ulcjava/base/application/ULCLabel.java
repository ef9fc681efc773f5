/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application;

public class ULCLabel extends ULCComponent {

	public ULCLabel() {
	}

	public ULCLabel(String inText) {
		_text = inText;
	}

	public String getText() {
		return _text;
	}

	public void setText(String inText) {
		_text = inText;
	}

	private String _text;
}
