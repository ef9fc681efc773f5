package com.talbero.security.license;

import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.security.authorization.IPrivilege;

import java.util.Collection;

/**
 * Tells which privileges the installed licence grants (bean "licenseManager").
 */
public interface ILicenseManager {

	/**
	 * @return the privileges licensed for the scope
	 */
	Collection<IPrivilege> getLicensedPrivileges(ScopeCoordinates inScopeCoordinates);
}
