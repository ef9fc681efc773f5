package com.talbero.framework.presentation.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * How a field is shown: editable, view only, hidden or not at all. The names are those used in the
 * variform definitions (mode="editable").
 */
public final class DisplayMode implements Serializable {

	private static final Map<String, DisplayMode> MODES = new HashMap<String, DisplayMode>();

	public static final DisplayMode EDITABLE = new DisplayMode("editable");
	public static final DisplayMode VIEW_ONLY = new DisplayMode("viewOnly");
	public static final DisplayMode HIDDEN = new DisplayMode("hidden");
	public static final DisplayMode NONE = new DisplayMode("none");

	private DisplayMode(String inName) {
		_name = inName;
		MODES.put(inName, this);
	}

	/**
	 * @param inName a mode name such as "viewOnly"
	 * @return the mode of that name, or null if there is none
	 */
	public static DisplayMode getDisplayMode(String inName) {
		return inName == null ? null : MODES.get(inName);
	}

	public String toString() {
		return _name;
	}

	private Object readResolve() {
		return MODES.get(_name);
	}

	private final String _name;
}
