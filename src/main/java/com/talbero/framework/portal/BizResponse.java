package com.talbero.framework.portal;

import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorImp;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;

/**
 * The answer of the business tier to a request: its messages, and the query result or the key of the
 * created entity.
 */
public class BizResponse extends MessageCollectorImp {

	public MessageCollector getMessageCollector() {
		return this;
	}

	/**
	 * @return true when a SEVERE message was collected
	 */
	public boolean hasRequestFailed() {
		return hasError();
	}

	public boolean containsMessageLevel(MessageLevel inLevel) {
		return getMessageCount(inLevel) > 0;
	}

	/**
	 * Collects the violation and every violation chained to it.
	 */
	public void registerExceptions(BizViolation inViolation) {
		for (BizViolation bv = inViolation; bv != null; bv = bv.getNextViolation()) {
			appendMessage(bv);
		}
	}

	public QueryResult getQueryResult() {
		return _queryResult;
	}

	public void setQueryResult(QueryResult inQueryResult) {
		_queryResult = inQueryResult;
	}

	public Serializable getCreatedPrimaryKey() {
		return _createdPrimaryKey;
	}

	public void setCreatedPrimaryKey(Serializable inCreatedPrimaryKey) {
		_createdPrimaryKey = inCreatedPrimaryKey;
	}

	/**
	 * The rows of the given entity class as XML: a "table" element with one "row" per entity (attribute
	 * "primary-key") holding one "field" per value (attribute "id", the value as text).
	 *
	 * @param inClassName entity class name of the rows to take; null takes all rows
	 */
	public Element getClassElement(String inClassName) {
		Element table = new Element("table");
		table.setAttribute("class", inClassName == null ? "" : inClassName);
		if (_queryResult != null) {
			for (Object result : _queryResult.getRetrievedResults()) {
				ValueHolder holder = (ValueHolder) result;
				if (inClassName != null && !inClassName.equals(holder.getEntityClassName())) {
					continue;
				}
				Element row = new Element("row");
				if (holder.getEntityPrimaryKey() != null) {
					row.setAttribute("primary-key", holder.getEntityPrimaryKey().toString());
				}
				if (holder instanceof ValueObject) {
					for (Iterator<Map.Entry<String, Object>> it = ((ValueObject) holder).getEntryIterator(); it.hasNext(); ) {
						Map.Entry<String, Object> entry = it.next();
						Element field = new Element("field");
						field.setAttribute("id", entry.getKey());
						field.setText(entry.getValue() == null ? "" : entry.getValue().toString());
						row.addContent(field);
					}
				}
				table.addContent(row);
			}
		}
		return table;
	}

	public String toString() {
		return "BizResponse" + getMessages() + (_queryResult == null ? "" : " " + _queryResult)
				+ (_createdPrimaryKey == null ? "" : " created " + _createdPrimaryKey);
	}

	private QueryResult _queryResult;
	private Serializable _createdPrimaryKey;
}
