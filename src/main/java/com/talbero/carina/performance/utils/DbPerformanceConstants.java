package com.talbero.carina.performance.utils;

/**
 * Constants of the database performance screens.
 */
public final class DbPerformanceConstants {

	private DbPerformanceConstants() {
	}

	/**
	 * How often a table is read by full table scans, with the background colour its cell gets.
	 */
	public enum FTS_FREQUENCY {
		Often("red"),
		Occasionally("orange"),
		Rarely("yellow"),
		Never("green");

		FTS_FREQUENCY(String inBackgroundColorName) {
			_backgroundColorName = inBackgroundColorName;
		}

		public String getBackgroundColorName() {
			return _backgroundColorName;
		}

		private final String _backgroundColorName;
	}
}
