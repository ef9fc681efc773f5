package com.talbero.framework.util.diagnostic.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The diagnostic events of one user's session, held by its request context. Recording starts disabled; events
 * are kept, oldest first, until the maximum is reached.
 */
public class DiagnosticRequestManager implements IDiagnosticRequestManager, Serializable {

	public synchronized boolean isRecordingEnabled() {
		return _enabled;
	}

	public synchronized void setEnabled(boolean inEnabled) {
		_enabled = inEnabled;
	}

	public synchronized boolean recordEvent(String inType, String inDescription) {
		if (!_enabled || hasReachedMaximumRecords()) {
			return false;
		}
		_events.add(new DiagnosticEvent(inType, inDescription));
		return true;
	}

	public synchronized List getAllEvents() {
		return new ArrayList<DiagnosticEvent>(_events);
	}

	public synchronized void clearEvents() {
		_events.clear();
	}

	public synchronized void setMaxEvents(long inMaxEvents) {
		_maxEvents = inMaxEvents;
	}

	public synchronized long getMaxEventsAllowed() {
		return _maxEvents;
	}

	public synchronized boolean hasReachedMaximumRecords() {
		return _events.size() >= _maxEvents;
	}

	private boolean _enabled;
	private long _maxEvents = Long.MAX_VALUE;
	private final List<DiagnosticEvent> _events = new ArrayList<DiagnosticEvent>();
}
