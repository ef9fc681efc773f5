/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application;

/**
 * A top-level pane holding one content component.
 */
public class ULCRootPane extends ULCComponent {

	public ULCComponent getContentPane() {
		return _contentPane;
	}

	public void setContentPane(ULCComponent inContentPane) {
		_contentPane = inContentPane;
	}

	private ULCComponent _contentPane;
}
