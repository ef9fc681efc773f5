package com.talbero.security.license;

import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.security.authorization.IPrivilege;

import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Logger;

/**
 * The licence manager of this installation, which has no licence installed: it grants no privileges.
 */
public class LicenseManager implements ILicenseManager {

	public Collection<IPrivilege> getLicensedPrivileges(ScopeCoordinates inScopeCoordinates) {
		LOGGER.warn(NO_LICENSE);
		return Collections.emptyList();
	}

	public static final String NO_LICENSE = "No licence is installed: no privileges are licensed.";
	private static final Logger LOGGER = Logger.getLogger(LicenseManager.class);
}
