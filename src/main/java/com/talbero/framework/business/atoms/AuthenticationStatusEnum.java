/*
 * Defines the four fixed outcomes of an authentication attempt, each one shared instance made by
 * the private constructor, so callers use these constants and cannot make new ones.
 */
package com.talbero.framework.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * The outcome of an authentication attempt.
 */
public class AuthenticationStatusEnum extends AtomizedEnum {

    public static final AuthenticationStatusEnum AUTHENTICATED = new AuthenticationStatusEnum("AUTHENTICATED");
    public static final AuthenticationStatusEnum FAILED = new AuthenticationStatusEnum("FAILED");
    public static final AuthenticationStatusEnum LOCKED = new AuthenticationStatusEnum("LOCKED");
    public static final AuthenticationStatusEnum EXPIRED_PASSWORD = new AuthenticationStatusEnum("EXPIRED_PASSWORD");

    private AuthenticationStatusEnum(String inName) {
        // Each value passes its bare name and a second string that prefixes the class name, such
        // as "AuthenticationStatusEnum.LOCKED".
        super(inName, "AuthenticationStatusEnum." + inName);
    }
}
