package com.talbero.framework.quartz;

/**
 * Thrown when a job cannot be removed from the scheduler.
 */
public class DeleteJobException extends Exception {

	public DeleteJobException(String inMessage, Throwable inCause) {
		super(inMessage, inCause);
	}
}
