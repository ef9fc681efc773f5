/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application;

/**
 * A dialog owned by another window; keeps its size.
 */
public class ULCDialog extends ULCWindow {

	public ULCDialog(ULCWindow inOwner, String inTitle, boolean inModal) {
		super(inTitle);
		_owner = inOwner;
		_modal = inModal;
	}

	public void setSize(int inWidth, int inHeight) {
		_width = inWidth;
		_height = inHeight;
	}

	private final ULCWindow _owner;
	private final boolean _modal;
	private int _width;
	private int _height;
}
