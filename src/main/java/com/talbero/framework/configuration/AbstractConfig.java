package com.talbero.framework.configuration;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.UserContext;

import java.io.Serializable;

/**
 * A setting of the program: an id and a default value, which a value kept by the {@link ConfigProvider} replaces.
 */
public abstract class AbstractConfig implements Serializable {

    protected AbstractConfig(String inId, Object inDefaultValue) {
        _id = inId;
        _defaultValue = inDefaultValue;
    }

    public String getId() {
        return _id;
    }

    /**
     * @return the value kept by the "configProvider" bean, else the default value
     */
    protected Object getObjectValue(UserContext inUserContext) {
        ConfigProvider provider = (ConfigProvider) Roastery.getBean(CONFIG_PROVIDER);
        Object value = provider.getConfigValue(inUserContext, this);
        return value == null ? _defaultValue : value;
    }

    public String toString() {
        return _id;
    }

    private static final String CONFIG_PROVIDER = "configProvider";
    private final String _id;
    private final Object _defaultValue;
}
