package com.talbero.framework.quartz;

import org.quartz.InterruptableJob;
import org.quartz.UnableToInterruptJobException;
import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * A Quartz job bean that the scheduler may interrupt when the job says it allows that.
 */
public abstract class InterruptableQuartzJobBean extends QuartzJobBean implements InterruptableJob {

	/**
	 * @return true when the job may be interrupted while it runs
	 */
	public abstract boolean isInterruptable();

	@Override
	public void interrupt() throws UnableToInterruptJobException {
		if (!isInterruptable()) {
			throw new UnableToInterruptJobException("Job " + getClass().getName() + " cannot be interrupted.");
		}
	}
}
