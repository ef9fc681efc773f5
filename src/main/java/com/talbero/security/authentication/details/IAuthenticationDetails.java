package com.talbero.security.authentication.details;

import com.talbero.framework.business.atoms.SessionTypeEnum;

import java.io.Serializable;

/**
 * Where a login comes from.
 */
public interface IAuthenticationDetails extends Serializable {

	String getRemoteAddress();

	SessionTypeEnum getSessionType();
}
