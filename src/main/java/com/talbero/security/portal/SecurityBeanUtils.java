package com.talbero.security.portal;

import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.security.license.ILicenseManager;

/**
 * Access to the security beans of the application context.
 */
public class SecurityBeanUtils {

	private SecurityBeanUtils() {
	}

	public static ILicenseManager getLicenseManager() {
		return (ILicenseManager) PortalApplicationContext.getBean("licenseManager");
	}
}
