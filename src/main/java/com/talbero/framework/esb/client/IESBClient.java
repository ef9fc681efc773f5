package com.talbero.framework.esb.client;

import com.talbero.framework.business.atoms.EsbConfigurationTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * Client of the enterprise service bus.
 */
public interface IESBClient {

	/**
	 * Sends the payload with its message properties to a service of the bus and returns once the bus
	 * has taken it; fails when the bus does not.
	 */
	void sendSynchronousNotification(EsbConfigurationTypeEnum inEsbContext, String inServiceName, Serializable inPayload,
	                                 Map<String, Object> inMessageProperties);
}
