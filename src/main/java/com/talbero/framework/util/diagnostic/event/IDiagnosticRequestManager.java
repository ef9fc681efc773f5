package com.talbero.framework.util.diagnostic.event;

import java.util.List;

/**
 * Records a user's diagnostic events while recording is enabled, up to a maximum count.
 */
public interface IDiagnosticRequestManager {

	boolean isRecordingEnabled();

	void setEnabled(boolean inEnabled);

	/**
	 * Keeps an event of the user's session while recording is enabled and the maximum is not reached.
	 *
	 * @return whether the event was kept
	 */
	boolean recordEvent(String inType, String inDescription);

	/**
	 * The recorded events, oldest first.
	 */
	List getAllEvents();

	void clearEvents();

	void setMaxEvents(long inMaxEvents);

	long getMaxEventsAllowed();

	boolean hasReachedMaximumRecords();
}
