/*
 * Checks SecurityUtils.validatePassword on bare field changes with no stored user, then the rules
 * applied when a real BaseUser is updated through CrudDelegate. newPassword builds the current and
 * new password pair, leaving out the current one when it is null. change encrypts such a pair and
 * sends it as an update of the given user.
 */
package com.talbero.security.util;

import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.SecurityField;
import com.talbero.framework.SecurityPropertyKeys;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.message.MessageCollector;

import junit.framework.TestCase;

/**
 * Password rules: strength (defaults: 8 characters, 1 digit) and recycling (the last 3 passwords).
 */
public class SecurityUtilsTest extends TestCase {

	public void testStrengthAndSameAsCurrent() {
		// "some" breaks both defaults at once, 4 characters under 8 and no digit, so both messages
		// come back.
		MessageCollector weak = SecurityUtils.validatePassword(SecurityBizMetafield.BUSER_NEW_PASSWORD, _system, newPassword(null, "some"));
		assertTrue(weak.containsMessage(SecurityPropertyKeys.SECURITY__PASSWORD_TOO_SHORT));
		assertTrue(weak.containsMessage(SecurityPropertyKeys.SECURITY__PASSWORD_NUMERIC_VIOLATION));
		assertFalse(SecurityUtils.validatePassword(SecurityBizMetafield.BUSER_NEW_PASSWORD, _system, newPassword("x", "something1")).hasError());
		// A new password equal to the current one meets the strength rules but gives exactly one
		// message, the same-as-old refusal.
		MessageCollector same = SecurityUtils.validatePassword(SecurityBizMetafield.BUSER_NEW_PASSWORD, _system, newPassword("something1", "something1"));
		assertEquals(1, same.getMessages().size());
		assertTrue(same.containsMessage(SecurityPropertyKeys.SECURITY__PASSWORD_DOES_NOT_MATCH_OLD_PASSWORD));
	}

	public void testRecycleAndCurrentPasswordRefusals() {
		FieldChanges create = new FieldChanges();
		create.setFieldChange(SecurityField.BUSER_UID, "t" + System.nanoTime());
		create.setFieldChange(SecurityField.BUSER_PASSWORD, "password1");
		SecurityUtils.encryptPassword(create);
		String key = CrudDelegate.requestCreate(_system, "BaseUser", null, create).getCreatedPrimaryKey().toString();
		try {
			// Each change adds to a history of three. With password1, 2 and 3 used, password1 is
			// refused; once password4 is set the history is 2, 3 and 4, and password1 is accepted
			// again.
			assertFalse(change(key, "password1", "password2").hasRequestFailed());
			assertFalse(change(key, "password2", "password3").hasRequestFailed());
			// The wrong current password is refused and leaves password3 current, which the next
			// two changes rely on.
			assertTrue(change(key, "wrong", "password4").containsMessage(SecurityPropertyKeys.SECURITY__CURRENT_PASSWORD_INCORRECT));
			assertTrue(change(key, "password3", "password1").containsMessage(SecurityPropertyKeys.SECURITY__PASSWORD_RECYCLE_NOT_ALLOWED));
			assertFalse(change(key, "password3", "password4").hasRequestFailed());
			assertFalse(change(key, "password4", "password1").hasRequestFailed());
		} finally {
			CrudDelegate.requestBulkDelete("BaseUser", new String[]{key});
		}
	}

	private BizResponse change(String inKey, String inCurrent, String inNew) {
		FieldChanges changes = newPassword(inCurrent, inNew);
		SecurityUtils.encryptPassword(changes);
		return CrudDelegate.requestUpdate(_system, "BaseUser", inKey, changes);
	}

	private static FieldChanges newPassword(String inCurrent, String inNew) {
		FieldChanges changes = new FieldChanges();
		if (inCurrent != null) {
			changes.setFieldChange(SecurityBizMetafield.BUSER_CURRENT_PASSWORD, inCurrent);
		}
		changes.setFieldChange(SecurityBizMetafield.BUSER_NEW_PASSWORD, inNew);
		return changes;
	}

	private final UserContext _system = UserContextUtils.getSystemUserContext();
}
