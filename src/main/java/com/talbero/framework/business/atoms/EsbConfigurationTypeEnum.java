package com.talbero.framework.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * The ESB context a message is sent to.
 */
public class EsbConfigurationTypeEnum extends AtomizedEnum {

    protected EsbConfigurationTypeEnum(String inName) {
        super(inName, "EsbConfigurationTypeEnum." + inName);
    }
}
