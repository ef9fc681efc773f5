package com.talbero.security.util;

import com.talbero.framework.FrameworkConfig;
import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.SecurityField;
import com.talbero.framework.SecurityPropertyKeys;
import com.talbero.framework.configuration.LongConfig;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.EntityStore;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.security.authorization.IPrivilege;
import com.talbero.security.portal.SecurityBeanUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Password rules and hashing. Passwords are stored as the SHA-256 hex digest of their text. The strength rules
 * (minimum length, digits, upper-case, lower-case and special characters) and the recycle count come from
 * {@link FrameworkConfig}.
 */
public class SecurityUtils {

	private SecurityUtils() {
	}

	/**
	 * Checks the new value of the password field against the strength rules, and that it differs from the current
	 * password of the changes when passwords may not be recycled.
	 *
	 * @return the violations found
	 */
	public static MessageCollector validatePassword(MetafieldId inPasswordField, UserContext inUserContext, FieldChanges inChanges) {
		MessageCollector collector = MessageCollectorFactory.createMessageCollector();
		FieldChange change = inChanges.getFieldChange(inPasswordField);
		String password = change == null || change.getNewValue() == null ? null : change.getNewValue().toString();
		checkPasswordStrength(inUserContext, password, collector);
		FieldChange current = inChanges.getFieldChange(SecurityBizMetafield.BUSER_CURRENT_PASSWORD);
		if (current != null && password != null && password.equals(current.getNewValue())
				&& FrameworkConfig.PASSWORD_NO_RECYLCE_COUNT.getValue(inUserContext) > 0) {
			collector.appendMessage(BizViolation.create(SecurityPropertyKeys.SECURITY__PASSWORD_DOES_NOT_MATCH_OLD_PASSWORD, null));
		}
		return collector;
	}

	/**
	 * Appends a violation for each strength rule the password breaks.
	 */
	public static void checkPasswordStrength(UserContext inUserContext, String inPassword, MessageCollector inOutCollector) {
		String password = inPassword == null ? "" : inPassword;
		int digits = 0;
		int upper = 0;
		int lower = 0;
		int special = 0;
		for (char c : password.toCharArray()) {
			if (Character.isDigit(c)) {
				digits++;
			} else if (Character.isUpperCase(c)) {
				upper++;
			} else if (Character.isLowerCase(c)) {
				lower++;
			} else if (!Character.isLetter(c)) {
				special++;
			}
		}
		checkMinimum(inUserContext, FrameworkConfig.PASSWORD_STRENGTH_MINIMUM_LENGTH, password.length(),
				SecurityPropertyKeys.SECURITY__PASSWORD_TOO_SHORT, inOutCollector);
		checkMinimum(inUserContext, FrameworkConfig.PASSWORD_STRENGTH_MINIMUM_NUMERIC, digits,
				SecurityPropertyKeys.SECURITY__PASSWORD_NUMERIC_VIOLATION, inOutCollector);
		checkMinimum(inUserContext, FrameworkConfig.PASSWORD_STRENGTH_MINIMUM_UPPER_CASE, upper,
				SecurityPropertyKeys.SECURITY__PASSWORD_UPPER_CASE_VIOLATION, inOutCollector);
		checkMinimum(inUserContext, FrameworkConfig.PASSWORD_STRENGTH_MINIMUM_LOWER_CASE, lower,
				SecurityPropertyKeys.SECURITY__PASSWORD_LOWER_CASE_VIOLATION, inOutCollector);
		checkMinimum(inUserContext, FrameworkConfig.PASSWORD_STRENGTH_MINIMUM_SPECIAL_CHARACTER, special,
				SecurityPropertyKeys.SECURITY__PASSWORD_SPECIAL_CHARS_VIOLATION, inOutCollector);
	}

	private static void checkMinimum(UserContext inUserContext, LongConfig inConfig, int inCount, PropertyKey inKey,
	                                 MessageCollector inOutCollector) {
		long minimum = inConfig.getValue(inUserContext);
		if (inCount < minimum) {
			inOutCollector.appendMessage(BizViolation.create(inKey, null, null, null, new Object[]{minimum}));
		}
	}

	/**
	 * Replaces the new values of the password fields (BUSER_PASSWORD, BUSER_NEW_PASSWORD) by their hashes.
	 */
	public static void encryptPassword(FieldChanges inOutChanges) {
		for (MetafieldId field : new MetafieldId[]{SecurityField.BUSER_PASSWORD, SecurityBizMetafield.BUSER_NEW_PASSWORD}) {
			FieldChange change = inOutChanges.getFieldChange(field);
			if (change != null && change.getNewValue() != null && change.getNewValue().toString().length() > 0) {
				inOutChanges.setFieldChange(new FieldChange(field, change.getPriorValue(), hashPassword(change.getNewValue().toString())));
			}
		}
	}

	/**
	 * @return the SHA-256 hex digest of the password
	 */
	public static String hashPassword(String inPassword) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(inPassword.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return what the licence grants the user: no licence is installed, so nothing
	 */
	public static String getLicenseDebugForUser(UserContext inUserContext) {
		Collection<IPrivilege> privileges = SecurityBeanUtils.getLicenseManager().getLicensedPrivileges(inUserContext.getScopeCoordinate());
		return "LICENSE FOR USER " + inUserContext.getUserId() + ": no licence is installed, "
				+ (privileges == null ? 0 : privileges.size()) + " privileges are licensed.";
	}

	/**
	 * Turns the password changes of a BaseUser create or update into stored values. A new password
	 * (BUSER_NEW_PASSWORD, or BUSER_PASSWORD set directly) must be hashed already; when the changes hold the
	 * current password (BUSER_CURRENT_PASSWORD, as typed) it must match the stored one. The new password may not
	 * be one of the last PASSWORD_NO_RECYLCE_COUNT passwords. It is stored with the time of the change; the
	 * user's own change (with the current password) also ends the never-logged-in state.
	 *
	 * @param inUserKey the user's key, null for a create
	 * @return the changes to store; violations go to the response
	 */
	public static FieldChanges preparePasswordChange(EntityStore inStore, UserContext inUserContext, Serializable inUserKey,
	                                                 FieldChanges inChanges, MessageCollector inOutResponse) throws SQLException {
		FieldChanges result = new FieldChanges(inChanges);
		FieldChange newPassword = inChanges.getFieldChange(SecurityBizMetafield.BUSER_NEW_PASSWORD);
		FieldChange setPassword = inChanges.getFieldChange(SecurityField.BUSER_PASSWORD);
		FieldChange currentPassword = inChanges.getFieldChange(SecurityBizMetafield.BUSER_CURRENT_PASSWORD);
		result.removeFieldChange(SecurityBizMetafield.BUSER_NEW_PASSWORD);
		result.removeFieldChange(SecurityBizMetafield.BUSER_CURRENT_PASSWORD);
		FieldChange passwordChange = newPassword != null ? newPassword : setPassword;
		if (passwordChange == null || passwordChange.getNewValue() == null) {
			return result;
		}
		String hash = passwordChange.getNewValue().toString();
		ValueObject stored = inUserKey == null ? null : inStore.retrieve(USER_ENTITY, inUserKey,
				new MetafieldIdList(new MetafieldId[]{SecurityField.BUSER_PASSWORD, PASSWORD_HISTORY, LAST_LOGIN}));
		boolean verified = false;
		if (currentPassword != null && stored != null) {
			String typed = currentPassword.getNewValue() == null ? "" : currentPassword.getNewValue().toString();
			if (!hashPassword(typed).equals(stored.getFieldValue(SecurityField.BUSER_PASSWORD))) {
				inOutResponse.appendMessage(BizViolation.createFieldViolation(SecurityPropertyKeys.SECURITY__CURRENT_PASSWORD_INCORRECT,
						null, SecurityBizMetafield.BUSER_CURRENT_PASSWORD));
				return result;
			}
			verified = true;
		}
		List<String> history = new ArrayList<String>();
		if (stored != null) {
			if (stored.getFieldValue(SecurityField.BUSER_PASSWORD) != null) {
				history.add(stored.getFieldAsString(SecurityField.BUSER_PASSWORD));
			}
			String older = stored.getFieldAsString(PASSWORD_HISTORY);
			if (StringUtils.isNotEmpty(older)) {
				history.addAll(Arrays.asList(StringUtils.split(older, ',')));
			}
		}
		int recycleCount = (int) Math.min(MAX_HISTORY, Math.max(0, FrameworkConfig.PASSWORD_NO_RECYLCE_COUNT.getValue(inUserContext)));
		List<String> recent = history.subList(0, Math.min(recycleCount, history.size()));
		if (recent.contains(hash)) {
			inOutResponse.appendMessage(BizViolation.create(SecurityPropertyKeys.SECURITY__PASSWORD_RECYCLE_NOT_ALLOWED, null, null,
					null, new Object[]{recycleCount}));
			return result;
		}
		result.setFieldChange(SecurityField.BUSER_PASSWORD, hash);
		result.setFieldChange(PASSWORD_CHANGED, new Date());
		result.setFieldChange(PASSWORD_HISTORY, StringUtils.join(recent, ','));
		if (verified && stored.getFieldValue(LAST_LOGIN) == null) {
			result.setFieldChange(LAST_LOGIN, new Date());
		}
		return result;
	}

	/** The entity of the users. */
	public static final String USER_ENTITY = "BaseUser";
	/** When the user's password was last set. */
	public static final MetafieldId PASSWORD_CHANGED = MetafieldIdFactory.valueOf("buserPasswordChanged");
	/** The hashes of the user's previous passwords, most recent first, comma-separated. */
	public static final MetafieldId PASSWORD_HISTORY = MetafieldIdFactory.valueOf("buserPasswordHistory");
	/** When the user last logged in; null until the first login. */
	public static final MetafieldId LAST_LOGIN = MetafieldIdFactory.valueOf("buserLastLogin");
	private static final int MAX_HISTORY = 30;
}
