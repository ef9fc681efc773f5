package com.talbero.framework.ulc.server.application.view;

import java.awt.Color;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Colours by name.
 */
public final class ColorHelper {

	private ColorHelper() {
	}

	/**
	 * @return the colour of a name such as "red" or "grey", in any letter case; null for an unknown name
	 */
	public static Color convertColorFromName(String inName) {
		return inName == null ? null : COLORS.get(inName.toLowerCase(Locale.ENGLISH));
	}

	private static final Map<String, Color> COLORS = new HashMap<String, Color>();

	static {
		COLORS.put("red", Color.RED);
		COLORS.put("orange", Color.ORANGE);
		COLORS.put("yellow", Color.YELLOW);
		COLORS.put("green", Color.GREEN);
		COLORS.put("grey", Color.GRAY);
		COLORS.put("gray", Color.GRAY);
		COLORS.put("white", Color.WHITE);
	}
}
