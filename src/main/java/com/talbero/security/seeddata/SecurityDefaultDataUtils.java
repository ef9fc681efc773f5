/*
 * Sets a user's password directly in the store. It looks the user up by id, then writes the hash
 * and the change time, and returns any errors in a message collector instead of throwing them.
 */
package com.talbero.security.seeddata;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.SecurityField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.EntityStore;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.security.util.SecurityUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Sets up the security data of users.
 */
public class SecurityDefaultDataUtils {

	private SecurityDefaultDataUtils() {
	}

	/**
	 * Sets the password of the user, skipping the strength and recycle rules.
	 *
	 * @return the errors, such as an unknown user
	 */
	public static MessageCollector updatePasswordWithoutValidation(String inUserId, String inPassword) {
		MessageCollector collector = MessageCollectorFactory.createMessageCollector();
		EntityStore store = CrudDelegate.getBizDelegate().getEntityStore();
		try {
			// Only the id field is fetched, because the update needs just the row's primary key.
			DomainQuery query = new DomainQuery(SecurityUtils.USER_ENTITY).setDqFields(new MetafieldIdList(new MetafieldId[]{SecurityField.BUSER_UID}));
			query.addDqPredicate(PredicateFactory.eq(SecurityField.BUSER_UID, inUserId));
			List<ValueObject> users = store.query(query);
			// An unknown id returns at once with an OBJECT_GONE violation naming the entity and
			// the id.
			if (users.isEmpty()) {
				collector.appendMessage(BizViolation.create(FrameworkPropertyKeys.FAILURE__OBJECT_GONE, null, null, null,
						new Object[]{SecurityUtils.USER_ENTITY, inUserId}));
				return collector;
			}
			FieldChanges changes = new FieldChanges();
			// The password is hashed the same way AuthPasswordManager compares it at login. No
			// history entry is written, so the recycle check never sees the previous password.
			changes.setFieldChange(SecurityField.BUSER_PASSWORD, SecurityUtils.hashPassword(inPassword));
			// Setting the change time restarts the expiry period. The last login is left
			// unchanged, so a user who never logged in is still prompted to change the password
			// when that setting is on.
			changes.setFieldChange(SecurityUtils.PASSWORD_CHANGED, new Date());
			store.update(SecurityUtils.USER_ENTITY, users.get(0).getEntityPrimaryKey(), changes);
		} catch (SQLException e) {
			// A database error becomes a BizFailure, and the collector is returned in either case.
			collector.appendMessage(BizFailure.create(e.getMessage()));
		}
		return collector;
	}
}
