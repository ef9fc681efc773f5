/*
 * Stand-in for the enterprise service bus, an outside server: it keeps every notification it takes,
 * and takes none while it is set offline.
 */
package com.talbero.framework.esb.client;

import com.talbero.framework.business.atoms.EsbConfigurationTypeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StandInESBClient implements IESBClient {

	private final List<Notification> _received = Collections.synchronizedList(new ArrayList<Notification>());
	private volatile boolean _online = true;

	@Override
	public void sendSynchronousNotification(EsbConfigurationTypeEnum inEsbContext, String inServiceName, Serializable inPayload,
	                                        Map<String, Object> inMessageProperties) {
		if (!_online) {
			throw new IllegalStateException("ESB is not reachable for service " + inServiceName);
		}
		_received.add(new Notification(inEsbContext, inServiceName, inPayload, inMessageProperties));
	}

	public void setOnline(boolean inOnline) {
		_online = inOnline;
	}

	public List<Notification> getReceived() {
		return _received;
	}

	/** One notification as the bus took it. */
	public static class Notification {
		public final EsbConfigurationTypeEnum _context;
		public final String _service;
		public final Serializable _payload;
		public final Map<String, Object> _properties;

		Notification(EsbConfigurationTypeEnum inContext, String inService, Serializable inPayload, Map<String, Object> inProperties) {
			_context = inContext;
			_service = inService;
			_payload = inPayload;
			_properties = inProperties;
		}
	}
}
