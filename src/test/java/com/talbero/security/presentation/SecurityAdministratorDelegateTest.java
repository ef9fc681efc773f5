/*
 * Reads the seeded privileges, creates a throwaway SecRole, assigns it two privilege keys and
 * reads them back through the biz delegate. The role is deleted in a finally block, so a failed
 * assertion leaves no row behind. Every call runs with the system user context held in _system.
 */
package com.talbero.security.presentation;

import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.SecurityField;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.query.common.api.QueryResult;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Privileges of roles against the seeded privileges.
 */
public class SecurityAdministratorDelegateTest extends TestCase {

	public void testSetPrivilegesForRoleAndReadBack() {
		QueryResult privileges = SecurityAdministratorDelegate.getPrivileges(_system,
				new String[]{SecurityBizMetafield.PRIV_NAME.getFieldId(), SecurityBizMetafield.PRIV_DESC.getFieldId()}).getQueryResult();
		// At least two seeded privileges are needed, and the rows at index 0 and 1 supply the
		// keys.
		assertTrue(privileges.getTotalResultCount() >= 2);
		String first = privileges.getValueHolder(0).getEntityPrimaryKey().toString();
		String second = privileges.getValueHolder(1).getEntityPrimaryKey().toString();

		FieldChanges role = new FieldChanges();
		role.setFieldChange(SecurityField.ROLE_SEC_NAME, "t" + System.nanoTime());
		String key = CrudDelegate.requestCreate(_system, "SecRole", null, role).getCreatedPrimaryKey().toString();
		try {
			// The keys are passed in reverse order, and the read-back is compared with a sorted
			// list. The check therefore expects the stored privileges to come back sorted by key
			// string.
			assertFalse(SecurityAdministratorDelegate.setPrivilegesForRole(_system, key, new String[]{second, first}).hasRequestFailed());
			String[] read = (String[]) CrudDelegate.getBizDelegate().retrieveValueObjectForEntity(_system, "SecRole", key,
					new MetafieldIdList(new String[]{SecurityBizMetafield.ROLE_PRIVILEGES.getFieldId()})).getFieldValue(SecurityBizMetafield.ROLE_PRIVILEGES);
			String[] expected = {first, second};
			Arrays.sort(expected);
			assertEquals(Arrays.asList(expected), Arrays.asList(read));
		} finally {
			CrudDelegate.requestBulkDelete("SecRole", new String[]{key});
		}
	}

	private final UserContext _system = UserContextUtils.getSystemUserContext();
}
