/*
 * Tests JmsSyncPollingJob against an in-memory ActiveMQ broker started in setUp. The job is
 * scheduled through Quartz, reads ObjectMessages from syncQueue and passes each payload, with its
 * properties, to the orders service of the esbClient bean. The test sends messages and waits for
 * them in the bean's received list. It then takes the bean offline so one relay fails, and checks
 * that once the bean is back the message arrives through a job running under a different trigger.
 * tearDown clears the static running flag before shutting down the default scheduler and the
 * broker.
 */
package com.talbero.framework.esb.server;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.esb.client.StandInESBClient;
import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.framework.quartz.triggers.TriggerHelper;

import java.util.List;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import junit.framework.TestCase;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

public class JmsSyncPollingJobTest extends TestCase {

	/**
	 * create=false makes the vm transport connect to the broker from setUp instead of starting a
	 * new one; maximumRedeliveries=-1 means unlimited redelivery, so the message whose relay
	 * failed is not given up on.
	 */
	private static final String BROKER_URL = "vm://syncPollingTest?create=false&jms.redeliveryPolicy.maximumRedeliveries=-1";
	private BrokerService _broker;

	@Override
	protected void setUp() throws Exception {
		_broker = new BrokerService();
		_broker.setBrokerName("syncPollingTest");
		// A non-persistent broker without JMX writes nothing to disk and registers no MBeans.
		_broker.setPersistent(false);
		_broker.setUseJmx(false);
		_broker.start();
	}

	@Override
	protected void tearDown() throws Exception {
		JmsSyncPollingJob.setRunning(false);
		StdSchedulerFactory.getDefaultScheduler().shutdown(true);
		_broker.stop();
	}

	public void testRelaysMessagesAndRefiresAfterFailedRelay() throws Exception {
		StandInESBClient esb = (StandInESBClient) Roastery.getBean("esbClient");
		List<StandInESBClient.Notification> received = esb.getReceived();
		received.clear();
		QuartzJobDetail job = new QuartzJobDetail(JmsSyncPollingJob.JOB_NAME, JmsSyncPollingJob.class);
		JobDataMap data = new JobDataMap();
		data.put(JmsSyncPollingJob.PARAM_BROKER_URL, BROKER_URL);
		data.put(JmsSyncPollingJob.PARAM_QUEUE_NAME, "syncQueue");
		data.put(JmsSyncPollingJob.PARAM_CONNECTION_ID, "test");
		data.put(JmsSyncPollingJob.PARAM_DESTINATION_ESB_SERVICE, "orders");
		job.setJobDataMap(data);
		// An initial delay of 0 starts the job as soon as it is fired.
		job.setTrigger(TriggerHelper.makeTriggerWithInitialDelay(0L));
		job.fire();
		Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
		// The name of the first run's trigger is kept so a later run can be told apart from it.
		String firstTrigger = runningTrigger(scheduler, null);

		send("first", "a");
		waitFor(received, 1);
		assertEquals("first", received.get(0)._payload);
		assertEquals("a", received.get(0)._properties.get("tag"));
		assertEquals("orders", received.get(0)._service);

		// the relay fails: the message goes back to the queue and a new job instance takes over
		esb.setOnline(false);
		send("second", "b");
		// The 300 ms pause gives the job time to try the relay and fail; the count must still be
		// 1.
		Thread.sleep(300);
		assertEquals(1, received.size());
		esb.setOnline(true);
		waitFor(received, 2);
		assertEquals("second", received.get(1)._payload);
		// Fails unless a job under a trigger other than the first one is running now.
		runningTrigger(scheduler, firstTrigger);

		JmsSyncPollingJob.setRunning(false);
		// Polls for up to 100 × 100 ms, about 10 seconds, for the job to see the cleared flag and
		// finish.
		for (int i = 0; i < 100 && !scheduler.getCurrentlyExecutingJobs().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(scheduler.getCurrentlyExecutingJobs().isEmpty());
	}

	/** Waits for a running job whose trigger is not the given one and returns that trigger's name. */
	private static String runningTrigger(Scheduler inScheduler, String inOtherThan) throws Exception {
		// Tries up to 100 times, 100 ms apart, looking only at the first executing job each time.
		for (int i = 0; i < 100; i++) {
			List<?> jobs = inScheduler.getCurrentlyExecutingJobs();
			if (!jobs.isEmpty()) {
				String name = ((JobExecutionContext) jobs.get(0)).getTrigger().getName();
				if (!name.equals(inOtherThan)) {
					return name;
				}
			}
			Thread.sleep(100);
		}
		fail("no job run other than trigger " + inOtherThan);
		// fail always throws; the return is here because the method must return a value on every
		// path.
		return null;
	}

	private static void waitFor(List<?> inReceived, int inCount) throws InterruptedException {
		// Waits up to about 10 seconds, then asserts the exact count, so a surplus message also
		// fails.
		for (int i = 0; i < 100 && inReceived.size() < inCount; i++) {
			Thread.sleep(100);
		}
		assertEquals(inCount, inReceived.size());
	}

	private static void send(String inPayload, String inTag) throws Exception {
		// Each message gets its own connection, which the finally block closes even when sending
		// fails.
		Connection connection = new ActiveMQConnectionFactory(BROKER_URL).createConnection();
		try {
			// A non-transacted session sends the message immediately, without a commit.
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageProducer producer = session.createProducer(session.createQueue("syncQueue"));
			ObjectMessage message = session.createObjectMessage(inPayload);
			message.setStringProperty("tag", inTag);
			producer.send(message);
		} finally {
			connection.close();
		}
	}
}
