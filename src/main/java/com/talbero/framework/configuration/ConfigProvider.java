package com.talbero.framework.configuration;

import com.talbero.framework.portal.UserContext;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Keeps the values set for settings, replacing their defaults; the "configProvider" bean of the application
 * context.
 */
public class ConfigProvider {

    /**
     * @return the value kept for the setting, or null when it has none
     */
    public Object getConfigValue(UserContext inUserContext, AbstractConfig inConfig) {
        return _values.get(inConfig.getId());
    }

    /**
     * Keeps a value for a setting.
     *
     * @param inUserContext the user storing it
     * @param inConfig      the setting
     * @param inValue       the value; null drops the kept value so the default applies again
     * @param inScopeLevel  the scope level the value applies to
     * @param inScopeKey    the key of the scope at that level, null for the global scope
     */
    public void persistConfigSetting(UserContext inUserContext, AbstractConfig inConfig, Object inValue, int inScopeLevel,
                                     Serializable inScopeKey) {
        LOGGER.info("setting " + inConfig.getId() + " = " + inValue + " at scope level " + inScopeLevel);
        if (inValue == null) {
            _values.remove(inConfig.getId());
        } else {
            _values.put(inConfig.getId(), inValue);
        }
    }

    private final Map<String, Object> _values = new ConcurrentHashMap<String, Object>();
    private static final Logger LOGGER = Logger.getLogger(ConfigProvider.class);
}
