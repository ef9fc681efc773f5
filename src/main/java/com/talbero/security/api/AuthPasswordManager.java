/*
 * Checks a user id and password against the stored user row and writes the outcome back into that
 * row. authenticate wraps doAuthenticate and turns a database error into a FAILED response.
 * doAuthenticate reads the user through the EntityStore of the injected CrudBizDelegate. It then
 * runs its checks in a fixed order (lock, password, active flag, first login, expiry), and each
 * refusal is built by refuse. The failure count, lock flag and last-login time are updated before
 * the response returns, so the delegate must be set before the first call.
 */
package com.talbero.security.api;

import com.talbero.framework.FrameworkConfig;
import com.talbero.framework.SecurityField;
import com.talbero.framework.SecurityPropertyKeys;
import com.talbero.framework.business.atoms.AuthenticationStatusEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.EntityStore;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.security.authentication.AuthenticationResponse;
import com.talbero.security.authentication.IAuthenticationResponse;
import com.talbero.security.authentication.details.IAuthenticationDetails;
import com.talbero.security.util.SecurityUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Authenticates users by user id and password against the BaseUser rows (bean "authPasswordManager").
 * A wrong password counts as a failed login; AUTHENTICATION_MAX_FAILED_LOGINS failures in a row lock the user
 * until an administrator releases the lock. A right password still does not authenticate a locked or inactive
 * user, nor one whose password expired (PASSWORD_EXPIRY_DAYS) or who never logged in while
 * AUTHENTICATION_NEW_USER_PASSWORD_CHANGE_PROMPT is on: those two get EXPIRED_PASSWORD and must change the
 * password. A login within PASSWORD_EXPIRY_WARNING_DAYS of the expiry carries a warning.
 */
public class AuthPasswordManager {

	/**
	 * doAuthenticate takes the EntityStore from this delegate on every call.
	 */
	public void setCrudBizDelegate(CrudBizDelegate inCrudBizDelegate) {
		_crudBizDelegate = inCrudBizDelegate;
	}

	/**
	 * Only SQLException is caught: its message becomes a BizFailure on a FAILED response with no
	 * user context, and other exceptions reach the caller.
	 */
	public IAuthenticationResponse authenticate(String inUserId, String inPassword, IAuthenticationDetails inDetails) {
		LOGGER.info("authenticating " + inUserId + " (" + inDetails + ")");
		try {
			return doAuthenticate(inUserId, inPassword);
		} catch (SQLException e) {
			LOGGER.error("authentication of " + inUserId + " failed: " + e);
			AuthenticationResponse response = new AuthenticationResponse(AuthenticationStatusEnum.FAILED, null);
			response.getMessageCollector().appendMessage(BizFailure.create(e.getMessage()));
			return response;
		}
	}

	private IAuthenticationResponse doAuthenticate(String inUserId, String inPassword) throws SQLException {
		EntityStore store = _crudBizDelegate.getEntityStore();
		UserContext system = UserContextUtils.getSystemUserContext();
		DomainQuery query = new DomainQuery(SecurityUtils.USER_ENTITY).setDqFields(new MetafieldIdList(new MetafieldId[]{
				SecurityField.BUSER_UID, SecurityField.BUSER_PASSWORD, SecurityField.BUSER_ACTIVE, SecurityField.USER_LOCKED_STATUS,
				SecurityField.USER_FAILED_LOGIN_COUNT, SecurityUtils.PASSWORD_CHANGED, SecurityUtils.LAST_LOGIN}));
		// A null user id is matched as the empty string, so no null goes into the predicate.
		query.addDqPredicate(PredicateFactory.eq(SecurityField.BUSER_UID, inUserId == null ? "" : inUserId));
		List<ValueObject> users = store.query(query);
		// An unknown user gets the same status and message as a wrong password.
		if (users.isEmpty()) {
			return refuse(AuthenticationStatusEnum.FAILED, null, SecurityPropertyKeys.SECURITY__INVALID_LOGIN);
		}
		ValueObject user = users.get(0);
		UserContext userContext = new UserContext(user.getEntityPrimaryKey(), user.getFieldAsString(SecurityField.BUSER_UID));
		// The lock is checked before the password, so a locked user gets LOCKED whatever he types
		// and his failure count is not raised.
		if (Boolean.TRUE.equals(user.getFieldValue(SecurityField.USER_LOCKED_STATUS))) {
			return refuse(AuthenticationStatusEnum.LOCKED, null, SecurityPropertyKeys.SECURITY__ACCOUNT_LOCKED);
		}
		// A null password is hashed as empty text; the stored value is the hex digest, so a plain
		// equals compares them.
		String hash = SecurityUtils.hashPassword(inPassword == null ? "" : inPassword);
		if (!hash.equals(user.getFieldValue(SecurityField.BUSER_PASSWORD))) {
			Object failed = user.getFieldValue(SecurityField.USER_FAILED_LOGIN_COUNT);
			// A missing or non-numeric stored count counts as zero. Example: with a maximum of 3
			// and a stored count of 2, this attempt makes 3, so the user is locked and gets
			// LOCKED; with a maximum of 0 or less, nobody is ever locked.
			int failures = (failed instanceof Number ? ((Number) failed).intValue() : 0) + 1;
			long maxFailures = FrameworkConfig.AUTHENTICATION_MAX_FAILED_LOGINS.getValue(system);
			boolean lock = maxFailures > 0 && failures >= maxFailures;
			FieldChanges changes = new FieldChanges();
			changes.setFieldChange(SecurityField.USER_FAILED_LOGIN_COUNT, failures);
			changes.setFieldChange(SecurityField.USER_LAST_FAILED_LOGIN, new Date());
			// The lock flag is written on every failure and stays false while the count is below
			// the maximum.
			changes.setFieldChange(SecurityField.USER_LOCKED_STATUS, lock);
			store.update(SecurityUtils.USER_ENTITY, user.getEntityPrimaryKey(), changes);
			LOGGER.warn("failed login " + failures + " of " + inUserId + (lock ? ": user locked" : ""));
			return lock ? refuse(AuthenticationStatusEnum.LOCKED, null, SecurityPropertyKeys.SECURITY__ACCOUNT_LOCKED)
					: refuse(AuthenticationStatusEnum.FAILED, null, SecurityPropertyKeys.SECURITY__INVALID_LOGIN);
		}
		// The active flag is checked only after the password matched, so an inactive user's wrong
		// passwords still count towards the lock.
		if ("N".equals(user.getFieldValue(SecurityField.BUSER_ACTIVE))) {
			return refuse(AuthenticationStatusEnum.FAILED, null, SecurityPropertyKeys.SECURITY__INVALID_LOGIN);
		}
		// A correct password resets the failure count; these changes are stored on every path
		// below, including both EXPIRED_PASSWORD refusals.
		FieldChanges changes = new FieldChanges();
		changes.setFieldChange(SecurityField.USER_FAILED_LOGIN_COUNT, 0);
		// The last login stays unset here, so this prompt repeats until preparePasswordChange sets
		// it on a change verified with the current password.
		if (user.getFieldValue(SecurityUtils.LAST_LOGIN) == null
				&& FrameworkConfig.AUTHENTICATION_NEW_USER_PASSWORD_CHANGE_PROMPT.isOn(system)) {
			store.update(SecurityUtils.USER_ENTITY, user.getEntityPrimaryKey(), changes);
			// The user context goes with this refusal so the password change can be made as that
			// user.
			return refuse(AuthenticationStatusEnum.EXPIRED_PASSWORD, userContext, SecurityPropertyKeys.SECURITY__PASSWORD_CHANGE_REQUIRED);
		}
		// The value stays at Long.MAX_VALUE when expiry is off or no change date is stored, so no
		// warning is given.
		long daysLeft = Long.MAX_VALUE;
		long expiryDays = FrameworkConfig.PASSWORD_EXPIRY_DAYS.getValue(system);
		Object changed = user.getFieldValue(SecurityUtils.PASSWORD_CHANGED);
		if (expiryDays > 0 && changed instanceof Date) {
			long expiresAt = ((Date) changed).getTime() + expiryDays * DAY;
			long now = System.currentTimeMillis();
			if (now >= expiresAt) {
				store.update(SecurityUtils.USER_ENTITY, user.getEntityPrimaryKey(), changes);
				return refuse(AuthenticationStatusEnum.EXPIRED_PASSWORD, userContext, SecurityPropertyKeys.SECURITY__PASSWORD_EXPIRED);
			}
			// Days left are rounded up: 36 hours left gives (36h + 24h - 1ms) / 24h = 2, and
			// exactly 24 hours gives 1.
			daysLeft = (expiresAt - now + DAY - 1) / DAY;
		}
		// Only a full authentication records the login time.
		changes.setFieldChange(SecurityUtils.LAST_LOGIN, new Date());
		store.update(SecurityUtils.USER_ENTITY, user.getEntityPrimaryKey(), changes);
		AuthenticationResponse response = new AuthenticationResponse(AuthenticationStatusEnum.AUTHENTICATED, userContext);
		// Example: with a warning setting of 7, a password expiring in 5 days adds a WARNING with
		// 5 as its argument, and the status stays AUTHENTICATED.
		if (daysLeft <= FrameworkConfig.PASSWORD_EXPIRY_WARNING_DAYS.getValue(system)) {
			BizViolation warning = BizViolation.create(SecurityPropertyKeys.SECURITY__PASSWORD_EXPIRY_WARNING, null, null, null,
					new Object[]{daysLeft});
			warning.setSeverity(MessageLevel.WARNING);
			response.getMessageCollector().appendMessage(warning);
		}
		return response;
	}

	/**
	 * Builds a non-authenticated response holding one violation for the key, with no arguments.
	 */
	private static IAuthenticationResponse refuse(AuthenticationStatusEnum inStatus, UserContext inUserContext, PropertyKey inKey) {
		AuthenticationResponse response = new AuthenticationResponse(inStatus, inUserContext);
		response.getMessageCollector().appendMessage(BizViolation.create(inKey, null));
		return response;
	}

	/**
	 * The number of milliseconds in a day, used in the expiry arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private CrudBizDelegate _crudBizDelegate;
	private static final Logger LOGGER = Logger.getLogger(AuthPasswordManager.class);
}
