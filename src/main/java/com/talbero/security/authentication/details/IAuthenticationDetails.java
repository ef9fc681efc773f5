package com.talbero.security.authentication.details;

import java.io.Serializable;

/**
 * Where a login comes from.
 */
public interface IAuthenticationDetails extends Serializable {
}
