package com.talbero.security.authorization;

/**
 * A right a licence or a role grants.
 */
public interface IPrivilege {
}
