package com.talbero.framework.util.diagnostic.event;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An event recorded for a user's session: when it happened, its type and what it was.
 */
public class DiagnosticEvent implements Serializable {

	public DiagnosticEvent(String inType, String inDescription) {
		_type = inType;
		_description = inDescription;
	}

	public String getType() {
		return _type;
	}

	public String toString() {
		return new SimpleDateFormat("HH:mm:ss.SSS").format(_time) + " " + _type + " " + _description;
	}

	private final Date _time = new Date();
	private final String _type;
	private final String _description;
}
