package com.talbero.framework.presentation.util;

import com.talbero.framework.util.NamedValue;

/**
 * How a field is shown: editable, view only, hidden or not at all. The names are those used in the
 * variform definitions (mode="editable").
 */
public final class DisplayMode extends NamedValue {

	public static final DisplayMode EDITABLE = new DisplayMode("editable");
	public static final DisplayMode VIEW_ONLY = new DisplayMode("viewOnly");
	public static final DisplayMode HIDDEN = new DisplayMode("hidden");
	public static final DisplayMode NONE = new DisplayMode("none");

	private DisplayMode(String inName) {
		super(inName);
	}

	/**
	 * @param inName a mode name such as "viewOnly"
	 * @return the mode of that name, or null if there is none
	 */
	public static DisplayMode getDisplayMode(String inName) {
		return forName(DisplayMode.class, inName);
	}
}
