/*
 * Clears the lock flag and resets the failed-login count of one user row, the state that
 * AuthPasswordManager raises on wrong passwords. Outcomes go to the caller's message collector
 * instead of being thrown.
 */
package com.talbero.security.authentication;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.SecurityField;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.security.util.SecurityUtils;

import java.sql.SQLException;

/**
 * Releases password locks in the BaseUser rows.
 */
public class UserAuthenticationProfileManager implements IUserAuthenticationProfileBizFacade {

	/**
	 * The delegate must be set before releasePasswordLock is called.
	 */
	public void setCrudBizDelegate(CrudBizDelegate inCrudBizDelegate) {
		_crudBizDelegate = inCrudBizDelegate;
	}

	public void releasePasswordLock(UserContext inUserContext, MessageCollector inOutMessageCollector, String inUserGkey) {
		FieldChanges changes = new FieldChanges();
		changes.setFieldChange(SecurityField.USER_LOCKED_STATUS, Boolean.FALSE);
		changes.setFieldChange(SecurityField.USER_FAILED_LOGIN_COUNT, 0);
		try {
			// A null key, or an update that returns false, gives an OBJECT_GONE violation naming
			// the entity and the key.
			if (inUserGkey == null || !_crudBizDelegate.getEntityStore().update(SecurityUtils.USER_ENTITY, inUserGkey, changes)) {
				inOutMessageCollector.appendMessage(BizViolation.create(FrameworkPropertyKeys.FAILURE__OBJECT_GONE, null, null, null,
						new Object[]{SecurityUtils.USER_ENTITY, inUserGkey}));
			}
		} catch (SQLException e) {
			// A database error becomes a BizFailure with the exception's message, and nothing is
			// rethrown.
			inOutMessageCollector.appendMessage(BizFailure.create(e.getMessage()));
		}
	}

	private CrudBizDelegate _crudBizDelegate;
}
