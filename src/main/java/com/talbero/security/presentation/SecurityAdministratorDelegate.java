package com.talbero.security.presentation;

import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;

/**
 * Administration of privileges: the Privilege entities and the privileges of each role (field ROLE_PRIVILEGES of
 * SecRole, the keys of its privileges).
 */
public class SecurityAdministratorDelegate {

	private SecurityAdministratorDelegate() {
	}

	/**
	 * @return all privileges with the given fields, by name
	 */
	public static BizResponse getPrivileges(UserContext inUserContext, String[] inFieldIds) {
		DomainQuery query = QueryUtils.createDomainQuery(PRIVILEGE_ENTITY).addDqOrdering(Ordering.asc(SecurityBizMetafield.PRIV_NAME));
		query.addFields(inFieldIds);
		return CrudDelegate.doDomainQuery(inUserContext, query);
	}

	/**
	 * Replaces the privileges of the role.
	 *
	 * @param inPrivilegeKeys the keys of the privileges; null for none
	 */
	public static BizResponse setPrivilegesForRole(UserContext inUserContext, String inRoleGkey, String[] inPrivilegeKeys) {
		FieldChanges changes = new FieldChanges();
		changes.setFieldChange(SecurityBizMetafield.ROLE_PRIVILEGES, inPrivilegeKeys == null ? new String[0] : inPrivilegeKeys);
		return CrudDelegate.requestUpdate(inUserContext, ROLE_ENTITY, inRoleGkey, changes);
	}

	public static final String PRIVILEGE_ENTITY = "Privilege";
	public static final String ROLE_ENTITY = "SecRole";
}
