package com.talbero.framework.configuration;

import com.talbero.framework.FrameworkConfig;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.util.scope.ScopeCoordinates;

import junit.framework.TestCase;

public class ConfigProviderTest extends TestCase {

    public void testSettingReadThroughContext() {
        ConfigProvider provider = (ConfigProvider) Roastery.getBean("configProvider");
        assertEquals(8, FrameworkConfig.PASSWORD_STRENGTH_MINIMUM_LENGTH.getValue(null));
        provider.persistConfigSetting(null, FrameworkConfig.PASSWORD_STRENGTH_MINIMUM_LENGTH, Long.valueOf(12), ScopeCoordinates.GLOBAL_LEVEL, null);
        try {
            assertEquals(12, FrameworkConfig.PASSWORD_STRENGTH_MINIMUM_LENGTH.getValue(null));
        } finally {
            provider.persistConfigSetting(null, FrameworkConfig.PASSWORD_STRENGTH_MINIMUM_LENGTH, null, ScopeCoordinates.GLOBAL_LEVEL, null);
        }
        assertEquals(8, FrameworkConfig.PASSWORD_STRENGTH_MINIMUM_LENGTH.getValue(null));
    }
}
