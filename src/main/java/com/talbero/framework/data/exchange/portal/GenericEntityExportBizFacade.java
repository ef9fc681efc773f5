/*
 * Exports entities in three steps: it fetches a value object for each key through the injected
 * CrudBizDelegate, reports keys that have no stored entity to the caller's message collector, and
 * writes the rest as pretty-printed XML. exportEntities uses the delegate, so setCrudBizDelegate
 * must be called first.
 */
package com.talbero.framework.data.exchange.portal;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.query.common.impl.QueryResultImpl;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reads the entities through the business tier and writes them as the XML table of
 * {@link BizResponse#getClassElement}: a "table" of "row"s (attribute "primary-key") of "field"s (attribute "id").
 */
public class GenericEntityExportBizFacade implements IGenericEntityExportBizFacade {

	public void setCrudBizDelegate(CrudBizDelegate inCrudBizDelegate) {
		_crudBizDelegate = inCrudBizDelegate;
	}

	public String exportEntities(UserContext inUserContext, MessageCollector inOutMessages, String inEntityName,
								 Serializable[] inPrimaryKeys) {
		List<ValueObject> entities = new ArrayList<ValueObject>();
		for (Serializable key : inPrimaryKeys) {
			ValueObject vao = _crudBizDelegate.retrieveValueObjectForEntity(inUserContext, inEntityName, key, null);
			// A value object whose entity class name is ON_THE_FLY stands for a key with no stored
			// entity; that key gets a FAILURE__OBJECT_GONE message naming the entity and the key,
			// and it is left out of the XML.
			if (CrudBizDelegate.ON_THE_FLY.equals(vao.getEntityClassName())) {
				inOutMessages.appendMessage(BizViolation.create(FrameworkPropertyKeys.FAILURE__OBJECT_GONE, null, null, null,
						new Object[]{inEntityName, key}));
			} else {
				entities.add(vao);
			}
		}
		BizResponse response = new BizResponse();
		// The value objects that were kept become the response's query result, and getClassElement
		// builds the table element from that result under the entity name.
		response.setQueryResult(new QueryResultImpl(entities));
		// The table element becomes the root of a new Document, which is then printed with
		// indentation.
		return new XMLOutputter(Format.getPrettyFormat()).outputString(new Document(response.getClassElement(inEntityName)));
	}

	private CrudBizDelegate _crudBizDelegate;
}
