package com.talbero.framework.portal.context;

import com.talbero.framework.business.Roastery;

import org.springframework.context.ApplicationContext;

/**
 * Static access, for the portal tier, to the one application context that {@link Roastery} holds.
 */
public class PortalApplicationContext {

    private PortalApplicationContext() {
    }

    public static Object getBean(String inBeanName) {
        return Roastery.getBean(inBeanName);
    }

    public static ApplicationContext getApplicationContext() {
        return Roastery.getApplicationContext();
    }
}
