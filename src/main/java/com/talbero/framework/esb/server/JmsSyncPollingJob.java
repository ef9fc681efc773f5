/*
 * Reads messages from an ActiveMQ queue and forwards each payload, with its message properties, as
 * a synchronous notification to a configured ESB context and service. The message is committed on
 * its transacted session after the forward. Broker URL, queue name, client ID suffix and
 * destination come from the job data map. The static _running flag, set by each run and by
 * setRunning, decides whether a failed run schedules a retry job. setRunning(false) also closes
 * the shared static consumer, which ends the blocking receive loop. An InvalidClientIDException
 * raises the static _increment, so the retry registers under a new client ID.
 */
package com.talbero.framework.esb.server;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.EsbConfigurationTypeEnum;
import com.talbero.framework.esb.client.IESBClient;
import com.talbero.framework.quartz.DeleteJobException;
import com.talbero.framework.quartz.InterruptableQuartzJobBean;
import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.framework.quartz.triggers.TriggerHelper;

import java.io.Serializable;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.InvalidClientIDException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQObjectMessage;
import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;
import org.quartz.Trigger;

public class JmsSyncPollingJob extends InterruptableQuartzJobBean implements StatefulJob {

    public static final String JOB_NAME = "JmsSyncPollingJob";
    public static final String PARAM_BROKER_URL = "brokerURL";
    public static final String PARAM_QUEUE_NAME = "paramQueueName";
    public static final String PARAM_CONNECTION_ID = "paramClientID";
    public static final String PARAM_DESTINATION_ESB_CONTEXT = "paramDestinationContext";
    public static final String PARAM_DESTINATION_ESB_SERVICE = "paramDestinationService";
    /**
     * Present only in the data maps of retry jobs that this class fires itself.
     */
    private static final String PARAM_RETRY = "paramRetry";

    /**
     * volatile because setRunning is usually called from a thread other than the one blocked in
     * the receive loop.
     */
    private static volatile boolean _running = false;
    /**
     * Static so that setRunning can close the consumer of the current run; each run overwrites it.
     */
    private static MessageConsumer _consumer;
    //Job re-schedule increment
    private static int _increment;

    @Override
    protected void executeInternal(JobExecutionContext inContext) throws JobExecutionException {

        // a retry fired below does not undo a stop asked for after it was fired
        if (inContext.getJobDetail().getJobDataMap().containsKey(PARAM_RETRY) && !_running) {
            return;
        }
        // A first run or a retry that gets past the check above marks the job as running, and
        // retries are fired only while this stays true.
        _running = true;
        Connection connection = null;
        Session session = null;

        @SuppressWarnings("unchecked")
        Map jobDataMap = inContext.getJobDetail().getJobDataMap();
        String brokerURL = (String) jobDataMap.get(PARAM_BROKER_URL);
        String queueName = (String) jobDataMap.get(PARAM_QUEUE_NAME);
        String connectionID = (String) jobDataMap.get(PARAM_CONNECTION_ID);
        EsbConfigurationTypeEnum esbContext = (EsbConfigurationTypeEnum) jobDataMap.get(PARAM_DESTINATION_ESB_CONTEXT);
        String esbService = (String) jobDataMap.get(PARAM_DESTINATION_ESB_SERVICE);


        try {

            ConnectionFactory factory = new ActiveMQConnectionFactory(brokerURL);
            connection = factory.createConnection();
            // Example: connectionID "A" with _increment 2 gives client ID "SyncPollingJob_A_2";
            // the suffix changes only after an InvalidClientIDException.
            connection.setClientID("SyncPollingJob_" + connectionID + "_" + _increment);
            connection.start();
            // transacted session; the acknowledge mode is ignored
            session = connection.createSession(true, Session.SESSION_TRANSACTED);
            
            //set up an ActiveMQ (AMQ) session to consume from the queue
            _consumer = session.createConsumer(session.createQueue(queueName));

            Message message = null;

            // Looked up once per run and reused for every message.
            IESBClient esbClient = (IESBClient) Roastery.getBean("esbClient");

            // receive() without a timeout blocks until a message arrives and returns null once the
            // consumer is closed, for example by setRunning(false). The loop then ends through the
            // finally block without a retry.
            while ((message = _consumer.receive()) != null) {
                // Every message is cast to ActiveMQObjectMessage. A message of another type
                // throws, which takes the catch path: the session is rolled back and, while
                // running, a retry is fired.
                final Serializable payload = ((ActiveMQObjectMessage) message).getObject();
                final Map<String,Object> messageProperties = ((ActiveMQObjectMessage) message).getProperties();
                final String groupId = ((ActiveMQObjectMessage) message).getGroupID();
                if(LOGGER.isDebugEnabled()) {
                    if(groupId != null){
                        LOGGER.debug("JmsSyncPolling: groupId property values is: "+groupId);
                    }
                    LOGGER.debug(payload);
                }
		esbClient.sendSynchronousNotification(esbContext, esbService, payload, messageProperties);
                // Commits only after the notification returns, so a failed notification leaves the
                // message uncommitted and the rollback below makes it available for redelivery.
                session.commit();
            }

        } catch (Exception e) {
            if (e instanceof InvalidClientIDException) {
                // Changes the client ID that the next attempt in this JVM will use.
                _increment++;
            }
            LOGGER.error("JmsSyncPollingJob: " + e);
            if (session != null) {
                try {
                    session.rollback();
                } catch (JMSException ignore) {
                }
            }

            // After setRunning(false) no retry is scheduled, and the check at the top of the
            // method also stops a retry that was already fired.
            if (_running == true) {
                //start another immediate job with an increment for registration to synchronized polling queue
                QuartzJobDetail qj = new QuartzJobDetail(JOB_NAME, JmsSyncPollingJob.class);
                // Copies the original map so the retry uses the same broker, queue and
                // destination.
                qj.setJobDataMap(new JobDataMap(jobDataMap));
                qj.getJobDataMap().put(PARAM_RETRY, Boolean.TRUE);
                // The retry starts after about 100 milliseconds.
                Trigger trigger = TriggerHelper.makeTriggerWithInitialDelay(100L);
                qj.setTrigger(trigger);
                qj.setScheduled(false);
                try {
                    // Removes any existing job with the same name before firing the new one; a
                    // failed delete is only logged.
                    qj.deleteJob();
                } catch (DeleteJobException e1) {
                    LOGGER.info(e1);
                }
                qj.fire();
            }

        } finally {
            // Runs on every exit, whether the loop ended normally or failed, and closes the
            // session before the connection.
            if (session != null) {
                try {
                    session.close();
                } catch (JMSException ignore) {
                }
            }

            if (connection != null) {
                try {
                    connection.stop();
                    connection.close();
                } catch (JMSException ignore) {
                }
            }
        }
    }

    /**
     * true only sets the flag and does not start a job. false also closes the consumer and clears
     * the reference; if close fails, the reference is kept.
     */
    public static void setRunning(boolean inIsRunning) {
        _running = inIsRunning;
        if (!_running && _consumer != null) {
            try {
                _consumer.close();
                _consumer = null;
            } catch (JMSException inIgnore) {
            }
        }
    }

    public boolean isInterruptable() {
        return true;
    }

    private static final Logger LOGGER = Logger.getLogger(JmsSyncPollingJob.class);

}
