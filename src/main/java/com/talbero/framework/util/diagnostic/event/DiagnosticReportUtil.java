package com.talbero.framework.util.diagnostic.event;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Texts of diagnostic reports.
 */
public final class DiagnosticReportUtil {

	private DiagnosticReportUtil() {
	}

	/**
	 * The number of events and their count by type.
	 *
	 * @param inEvents the {@link DiagnosticEvent}s
	 */
	public static String getEventSummary(List inEvents) {
		Map<String, Integer> countByType = new TreeMap<String, Integer>();
		for (Object event : inEvents) {
			String type = ((DiagnosticEvent) event).getType();
			Integer count = countByType.get(type);
			countByType.put(type, count == null ? 1 : count + 1);
		}
		StringBuilder summary = new StringBuilder("RECORDED EVENTS -").append(inEvents.size());
		for (Map.Entry<String, Integer> entry : countByType.entrySet()) {
			summary.append("\n").append(entry.getKey()).append(": ").append(entry.getValue());
		}
		return summary.toString();
	}
}
