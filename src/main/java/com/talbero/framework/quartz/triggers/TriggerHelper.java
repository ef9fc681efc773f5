package com.talbero.framework.quartz.triggers;

import java.util.Date;
import java.util.UUID;

import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

/**
 * Makes the triggers the application's jobs are scheduled with.
 */
public final class TriggerHelper {

	private TriggerHelper() {
	}

	/**
	 * @param inDelayMillis milliseconds from now until the trigger fires, once
	 * @return a trigger of its own name, not yet bound to a job
	 */
	public static Trigger makeTriggerWithInitialDelay(long inDelayMillis) {
		return new SimpleTrigger("Trigger_" + UUID.randomUUID(), Scheduler.DEFAULT_GROUP, new Date(System.currentTimeMillis() + inDelayMillis));
	}
}
