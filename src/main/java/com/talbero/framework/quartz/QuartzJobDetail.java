package com.talbero.framework.quartz;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * A job of the application's Quartz scheduler with the trigger it is fired by. A scheduled job stays
 * stored once its trigger is done; any other job is dropped then.
 */
public class QuartzJobDetail extends JobDetail {

	private Trigger _trigger;

	public QuartzJobDetail(String inJobName, Class inJobClass) {
		super(inJobName, Scheduler.DEFAULT_GROUP, inJobClass);
	}

	public void setTrigger(Trigger inTrigger) {
		_trigger = inTrigger;
	}

	public void setScheduled(boolean inScheduled) {
		setDurability(inScheduled);
	}

	/**
	 * Removes this job and its triggers from the scheduler.
	 */
	public void deleteJob() throws DeleteJobException {
		try {
			getScheduler().deleteJob(getName(), getGroup());
		} catch (SchedulerException e) {
			throw new DeleteJobException("Could not delete job " + getFullName(), e);
		}
	}

	/**
	 * Schedules this job with its trigger, starting the scheduler when it is not running yet.
	 */
	public void fire() {
		_trigger.setJobName(getName());
		_trigger.setJobGroup(getGroup());
		try {
			getScheduler().scheduleJob(this, _trigger);
		} catch (SchedulerException e) {
			LOGGER.error("Could not schedule job " + getFullName() + ": " + e);
		}
	}

	private static Scheduler getScheduler() throws SchedulerException {
		Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
		if (!scheduler.isStarted()) {
			scheduler.start();
		}
		return scheduler;
	}

	private static final Logger LOGGER = Logger.getLogger(QuartzJobDetail.class);
}
