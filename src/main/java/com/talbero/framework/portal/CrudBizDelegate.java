package com.talbero.framework.portal;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.EntityStore;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.query.common.impl.QueryResultImpl;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.security.util.SecurityUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * The business tier's create, retrieve, update, delete and query of entities (bean "crudBizDelegate"), over the
 * generic {@link EntityStore} of its DataSource. Creates and updates are checked for required fields, unique
 * values and stale prior values; the problems come back as messages of the response.
 */
public class CrudBizDelegate {

	/**
	 * Also applies the schema and seed data when the tables are missing; if the database cannot be reached yet,
	 * that happens on first use.
	 */
	public void setDataSource(DataSource inDataSource) {
		_store = new EntityStore(inDataSource);
		try {
			_store.ensureSchema();
		} catch (SQLException e) {
			LOGGER.error("database not ready: " + e.getMessage());
		}
	}

	public EntityStore getEntityStore() {
		return _store;
	}

	// ------------------------------------------------------------------------------------------ queries

	public BizResponse processQuery(RequestContext inContext, DataQuery inQuery) {
		return processQuery(inContext.getUserContext(), inQuery);
	}

	/**
	 * Runs the query; the response holds its window of rows and the count of all matching rows.
	 */
	public BizResponse processQuery(UserContext inUserContext, DataQuery inQuery) {
		BizResponse response = new BizResponse();
		if (!(inQuery instanceof DomainQuery)) {
			response.setQueryResult(new QueryResultImpl(new ArrayList()));
			return response;
		}
		DomainQuery query = (DomainQuery) inQuery;
		try {
			List<ValueObject> rows = _store.query(query);
			int total = rows.size();
			if (query.getMaxResults() > 0 || query.getFirstResult() > 0) {
				total = _store.count(query);
			}
			response.setQueryResult(new QueryResultImpl(rows, query.getFirstResult(), query.getMaxResults(), total,
					query.getMetafieldIds()));
		} catch (SQLException | IllegalArgumentException e) {
			fail(response, "query " + query, e);
		}
		return response;
	}

	/**
	 * @return the number of rows matching the query, whatever its window
	 */
	public int processQueryCount(RequestContext inContext, DataQuery inQuery) {
		if (!(inQuery instanceof DomainQuery)) {
			return 0;
		}
		try {
			return _store.count((DomainQuery) inQuery);
		} catch (SQLException e) {
			throw BizFailure.create(e.getMessage());
		}
	}

	// ------------------------------------------------------------------------------------------ retrieve

	public ValueObject retrieveValueObjectForEntity(RequestContext inContext, String inEntityName, Serializable inPrimaryKey,
	                                                MetafieldIdList inFields) {
		return retrieveValueObjectForEntity(inContext.getUserContext(), inEntityName, inPrimaryKey, inFields);
	}

	/**
	 * @param inFields the fields to read, null for all stored fields
	 * @return the entity's values; when no entity has the key, an empty value object of class "on-the-fly"
	 */
	public ValueObject retrieveValueObjectForEntity(UserContext inUserContext, String inEntityName, Serializable inPrimaryKey,
	                                                MetafieldIdList inFields) {
		try {
			ValueObject vao = inPrimaryKey == null || inPrimaryKey.toString().length() == 0 ? null
					: _store.retrieve(inEntityName, inPrimaryKey, inFields);
			return vao == null ? new ValueObject(ON_THE_FLY) : vao;
		} catch (SQLException e) {
			throw BizFailure.create(e.getMessage());
		}
	}

	// ------------------------------------------------------------------------------------------ writes

	public BizResponse requestCreate(RequestContext inContext, String inEntityName, Serializable inPrimaryKey,
	                                 FieldChanges inChanges) {
		return requestCreate(inContext.getUserContext(), inEntityName, inPrimaryKey, inChanges);
	}

	/**
	 * Creates an entity; its primary key is generated (inPrimaryKey is not used) and returned as the created key.
	 */
	public BizResponse requestCreate(UserContext inUserContext, String inEntityName, Serializable inPrimaryKey,
	                                 FieldChanges inChanges) {
		BizResponse response = new BizResponse();
		try {
			FieldChanges changes = inChanges == null ? new FieldChanges() : inChanges;
			if (SecurityUtils.USER_ENTITY.equals(inEntityName)) {
				changes = SecurityUtils.preparePasswordChange(_store, inUserContext, null, changes, response);
			}
			for (MetafieldId field : _store.getRequiredFields(inEntityName)) {
				FieldChange change = changes.getFieldChange(field);
				if (change == null || isEmpty(change.getNewValue())) {
					response.appendMessage(requiredViolation(field));
				}
			}
			checkUnique(inEntityName, null, changes, response);
			if (!response.hasError()) {
				response.setCreatedPrimaryKey(_store.create(inEntityName, changes));
			}
		} catch (SQLException e) {
			fail(response, "create " + inEntityName, e);
		}
		return response;
	}

	public BizResponse requestUpdate(RequestContext inContext, String inEntityName, Serializable inPrimaryKey,
	                                 FieldChanges inChanges) {
		return requestUpdate(inContext.getUserContext(), inEntityName, inPrimaryKey, inChanges);
	}

	/**
	 * Updates the fields of the changes. A change whose prior value differs from the stored value makes the
	 * update stale (FAILURE__UPDATE_STALE) and nothing is written.
	 */
	public BizResponse requestUpdate(UserContext inUserContext, String inEntityName, Serializable inPrimaryKey,
	                                 FieldChanges inChanges) {
		BizResponse response = new BizResponse();
		try {
			ValueObject current = inPrimaryKey == null ? null : _store.retrieve(inEntityName, inPrimaryKey, null);
			if (current == null) {
				response.appendMessage(BizViolation.create(FrameworkPropertyKeys.FAILURE__OBJECT_GONE, null, null, null,
						new Object[]{inEntityName, inPrimaryKey}));
				return response;
			}
			FieldChanges changes = inChanges == null ? new FieldChanges() : inChanges;
			for (FieldChange change : toList(changes)) {
				// a multi-valued field (an array) is written as a whole and is not part of the current row
				if (change.getPriorValue() != null && !(change.getPriorValue() instanceof Object[])
						&& _store.hasField(inEntityName, change.getMetafieldId())
						&& !sameValue(change.getPriorValue(), current.getFieldValue(change.getMetafieldId()))) {
					response.appendMessage(BizViolation.create(FrameworkPropertyKeys.FAILURE__UPDATE_STALE, null, null,
							change.getMetafieldId(), null));
					return response;
				}
			}
			if (SecurityUtils.USER_ENTITY.equals(inEntityName)) {
				changes = SecurityUtils.preparePasswordChange(_store, inUserContext, current.getEntityPrimaryKey(), changes, response);
			}
			for (MetafieldId field : _store.getRequiredFields(inEntityName)) {
				FieldChange change = changes.getFieldChange(field);
				if (change != null && isEmpty(change.getNewValue())) {
					response.appendMessage(requiredViolation(field));
				}
			}
			checkUnique(inEntityName, current, changes, response);
			if (!response.hasError()) {
				_store.update(inEntityName, current.getEntityPrimaryKey(), changes);
			}
		} catch (SQLException e) {
			fail(response, "update " + inEntityName, e);
		}
		return response;
	}

	/**
	 * Deletes the entities of the keys. An entity that others still refer to is not deleted: a SEVERE
	 * VALIDATION__CANNOT_BE_DELETED message is returned for it.
	 */
	public BizResponse requestBulkDelete(UserContext inUserContext, String inEntityName, String[] inPrimaryKeys) {
		BizResponse response = new BizResponse();
		for (String key : inPrimaryKeys) {
			try {
				_store.delete(inEntityName, key);
			} catch (SQLException e) {
				if (e.getSQLState() != null && e.getSQLState().startsWith("23")) {
					LOGGER.info("cannot delete " + inEntityName + " " + key + ": " + e.getMessage());
					response.appendMessage(BizViolation.create(FrameworkPropertyKeys.VALIDATION__CANNOT_BE_DELETED, e, null, null,
							new Object[]{inEntityName, key}));
				} else {
					fail(response, "delete " + inEntityName, e);
				}
			}
		}
		return response;
	}

	// ------------------------------------------------------------------------------------------ helpers

	private void checkUnique(String inEntityName, ValueObject inCurrent, FieldChanges inChanges, BizResponse inOutResponse)
			throws SQLException {
		for (List<MetafieldId> fields : _store.getUniqueFieldSets(inEntityName)) {
			boolean changed = inCurrent == null;
			List<Object> values = new ArrayList<Object>();
			for (MetafieldId field : fields) {
				FieldChange change = inChanges.getFieldChange(field);
				changed |= change != null;
				values.add(change != null ? change.getNewValue() : inCurrent == null ? null : inCurrent.getFieldValue(field));
			}
			if (!changed || values.contains(null) || values.contains("")) {
				continue;
			}
			Serializable excluded = inCurrent == null ? null : inCurrent.getEntityPrimaryKey();
			if (_store.existsOther(inEntityName, fields, values, excluded)) {
				inOutResponse.appendMessage(BizViolation.create(FrameworkPropertyKeys.VALIDATION__NOT_UNIQUE, null, null,
						fields.get(0), new Object[]{fields.get(0), values.get(0)}));
			}
		}
	}

	private static BizViolation requiredViolation(MetafieldId inField) {
		return BizViolation.create(FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD, null, null, inField,
				new Object[]{inField});
	}

	private static boolean isEmpty(Object inValue) {
		return inValue == null || inValue instanceof String && ((String) inValue).trim().length() == 0;
	}

	/**
	 * Compares a prior value of a form with a stored value: numbers by value, dates by time, others as text.
	 */
	private static boolean sameValue(Object inPrior, Object inStored) {
		if (inStored == null) {
			return isEmpty(inPrior);
		}
		if (inPrior instanceof Number && inStored instanceof Number) {
			return new BigDecimal(inPrior.toString()).compareTo(new BigDecimal(inStored.toString())) == 0;
		}
		if (inPrior instanceof Date && inStored instanceof Date) {
			return ((Date) inPrior).getTime() == ((Date) inStored).getTime();
		}
		if (inPrior instanceof Object[] || inStored instanceof Object[]) {
			return true; // multi-valued fields are written whole, never stale
		}
		return inPrior.toString().equals(inStored.toString());
	}

	private static List<FieldChange> toList(FieldChanges inChanges) {
		List<FieldChange> list = new ArrayList<FieldChange>();
		for (java.util.Iterator<FieldChange> it = inChanges.getIterator(); it.hasNext(); ) {
			list.add(it.next());
		}
		return list;
	}

	private static void fail(BizResponse inOutResponse, String inWhat, Exception inException) {
		LOGGER.error(inWhat + " failed: " + inException);
		inOutResponse.appendMessage(BizFailure.create(inException.getMessage()));
	}

	/** The entity class name of the value object retrieved for a key no entity has. */
	public static final String ON_THE_FLY = "on-the-fly";
	private EntityStore _store;
	private static final Logger LOGGER = Logger.getLogger(CrudBizDelegate.class);
}
