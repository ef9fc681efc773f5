/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application;

/**
 * The application's main frame.
 */
public class ULCFrame extends ULCWindow {

	public ULCFrame(String inTitle) {
		super(inTitle);
	}
}
