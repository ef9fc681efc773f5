package com.talbero.framework.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * The kind of client a user session comes from.
 */
public class SessionTypeEnum extends AtomizedEnum {

    public static final SessionTypeEnum WEB = new SessionTypeEnum("WEB");

    private SessionTypeEnum(String inName) {
        super(inName, "SessionTypeEnum." + inName);
    }
}
