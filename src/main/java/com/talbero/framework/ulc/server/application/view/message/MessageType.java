package com.talbero.framework.ulc.server.application.view.message;

/**
 * The kind of message an option dialog shows.
 */
public enum MessageType {
	INFORMATION_MESSAGE,
	WARNING_MESSAGE,
	ERROR_MESSAGE,
	QUESTION_MESSAGE
}
