/*
 * Creates a fresh BaseUser before each test and deletes it afterwards, then logs in through the
 * authPasswordManager bean as a web session from localhost. setLoggedInWithPasswordAge shapes the
 * stored account first by writing the last-login and password-changed dates with the system user
 * context. The tests then read the status and messages of each authentication response. The order
 * of logins within a test matters, because attempts change the stored failure count, lock state or
 * password.
 */
package com.talbero.security.api;

import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.SecurityField;
import com.talbero.framework.SecurityPropertyKeys;
import com.talbero.framework.business.atoms.AuthenticationStatusEnum;
import com.talbero.framework.business.atoms.SessionTypeEnum;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.security.authentication.IAuthenticationResponse;
import com.talbero.security.authentication.IUserAuthenticationProfileBizFacade;
import com.talbero.security.authentication.details.AuthenticationDetailFactory;
import com.talbero.security.util.SecurityUtils;

import java.util.Date;

import junit.framework.TestCase;

/**
 * Logins against the MariaDB of scripts/mariadb.sh, with the default settings (prompt for new users, 90 days
 * expiry with 7 days warning, lock after 5 failures).
 */
public class AuthPasswordManagerTest extends TestCase {

	protected void setUp() {
		// System.nanoTime makes the uid unlikely to match one already stored, so the create does
		// not clash with an existing user.
		_uid = "t" + System.nanoTime();
		FieldChanges changes = new FieldChanges();
		changes.setFieldChange(SecurityField.BUSER_UID, _uid);
		changes.setFieldChange(SecurityField.BUSER_PASSWORD, PASSWORD);
		// The changes go through encryptPassword before every create or update that carries a
		// password, here and in the update below.
		SecurityUtils.encryptPassword(changes);
		// The created primary key, kept as a string, is what tearDown deletes and what the expiry
		// test compares with the user key of the response.
		_key = CrudDelegate.requestCreate(UserContextUtils.getSystemUserContext(), "BaseUser", null, changes).getCreatedPrimaryKey().toString();
	}

	protected void tearDown() {
		CrudDelegate.requestBulkDelete("BaseUser", new String[]{_key});
	}

	public void testNeverLoggedInThenSuccessAndWrongPassword() {
		// A user that has never logged in is asked for a new password. The login reports
		// EXPIRED_PASSWORD yet still hands back a user context, which the update below uses.
		IAuthenticationResponse first = login(PASSWORD);
		assertFalse(first.isAuthenticated());
		assertEquals(AuthenticationStatusEnum.EXPIRED_PASSWORD, first.getStatus());
		assertTrue(first.getMessageCollector().containsMessage(SecurityPropertyKeys.SECURITY__PASSWORD_CHANGE_REQUIRED));

		FieldChanges changes = new FieldChanges();
		changes.setFieldChange(SecurityBizMetafield.BUSER_CURRENT_PASSWORD, PASSWORD);
		changes.setFieldChange(SecurityBizMetafield.BUSER_NEW_PASSWORD, "Second22");
		SecurityUtils.encryptPassword(changes);
		// The update runs under the user's own context and supplies the current password, the path
		// a forced change takes.
		BizResponse changed = CrudDelegate.requestUpdate(first.getUserContext(), "BaseUser", first.getUserContext().getUserKey(), changes);
		assertFalse(changed.toString(), changed.hasRequestFailed());

		IAuthenticationResponse second = login("Second22");
		assertTrue(second.isAuthenticated());
		assertEquals(_uid, second.getUserContext().getUserId());
		assertEquals(0, second.getMessageCollector().getMessages().size());

		// After the change, the first password no longer matches, so this attempt fails with an
		// error message.
		IAuthenticationResponse wrong = login(PASSWORD);
		assertEquals(AuthenticationStatusEnum.FAILED, wrong.getStatus());
		assertTrue(wrong.getMessageCollector().hasError());
	}

	public void testExpiredAndAlmostExpiredPassword() {
		// 100 days is past the 90-day expiry, so the login is refused as expired even though a
		// last login is recorded.
		setLoggedInWithPasswordAge(100);
		IAuthenticationResponse expired = login(PASSWORD);
		assertEquals(AuthenticationStatusEnum.EXPIRED_PASSWORD, expired.getStatus());
		assertTrue(expired.getMessageCollector().containsMessage(SecurityPropertyKeys.SECURITY__PASSWORD_EXPIRED));
		assertEquals(_key, expired.getUserContext().getUserKey().toString());

		// 85 days falls in the 7-day warning window before 90 days (days 83 to 90), so the login
		// succeeds with exactly one warning.
		setLoggedInWithPasswordAge(85);
		IAuthenticationResponse warned = login(PASSWORD);
		assertTrue(warned.isAuthenticated());
		assertEquals(1, warned.getMessageCollector().getMessageCount(MessageLevel.WARNING));
		assertTrue(warned.getMessageCollector().containsMessage(SecurityPropertyKeys.SECURITY__PASSWORD_EXPIRY_WARNING));
	}

	public void testLockAfterFailuresAndRelease() {
		// Age 0 records a recent last login and a fresh password, so neither the new-user prompt
		// nor expiry hides the failure count.
		setLoggedInWithPasswordAge(0);
		// Attempts 1 to 4 fail. The fifth reaches the limit of 5 and locks the account, after
		// which even the right password reports LOCKED.
		for (int i = 1; i < 5; i++) {
			assertEquals(AuthenticationStatusEnum.FAILED, login("wrong").getStatus());
		}
		assertEquals(AuthenticationStatusEnum.LOCKED, login("wrong").getStatus());
		assertEquals(AuthenticationStatusEnum.LOCKED, login(PASSWORD).getStatus());

		IUserAuthenticationProfileBizFacade profiles =
				(IUserAuthenticationProfileBizFacade) PortalApplicationContext.getBean("userAuthenticationProfileManager");
		// Releasing the lock through the profile manager, as the system user, lets the right
		// password authenticate again.
		profiles.releasePasswordLock(UserContextUtils.getSystemUserContext(), MessageCollectorFactory.createMessageCollector(), _key);
		assertTrue(login(PASSWORD).isAuthenticated());
	}

	private void setLoggedInWithPasswordAge(int inDays) {
		FieldChanges changes = new FieldChanges();
		changes.setFieldChange(SecurityUtils.LAST_LOGIN, new Date());
		// The day count is turned into milliseconds in long arithmetic (24L). 100 days is
		// 8,640,000,000 ms, beyond the int range.
		changes.setFieldChange(SecurityUtils.PASSWORD_CHANGED, new Date(System.currentTimeMillis() - inDays * 24L * 3600 * 1000));
		assertFalse(CrudDelegate.requestUpdate(UserContextUtils.getSystemUserContext(), "BaseUser", _key, changes).hasRequestFailed());
	}

	private IAuthenticationResponse login(String inPassword) {
		AuthPasswordManager manager = (AuthPasswordManager) PortalApplicationContext.getBean("authPasswordManager");
		return manager.authenticate(_uid, inPassword, AuthenticationDetailFactory.createAuthenticationDetails("localhost", SessionTypeEnum.WEB));
	}

	private static final String PASSWORD = "First111";
	private String _uid;
	private String _key;
}
