package com.talbero.framework.data.exchange.portal;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

import java.io.Serializable;

/**
 * Exports stored entities as XML (bean "genericEntityExportBizFacade").
 */
public interface IGenericEntityExportBizFacade {

	/**
	 * @param inOutMessages gets an error for each key that no stored entity has
	 * @return the XML of the stored fields of the entities that have the keys
	 */
	String exportEntities(UserContext inUserContext, MessageCollector inOutMessages, String inEntityName,
						  Serializable[] inPrimaryKeys);
}
