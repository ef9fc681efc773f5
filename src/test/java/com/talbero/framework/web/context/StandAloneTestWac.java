package com.talbero.framework.web.context;

import com.talbero.framework.presentation.context.StandAloneTestPrac;

import org.springframework.beans.factory.ListableBeanFactory;

/**
 * Gives tests that run outside a web container the beans the web application context would hold:
 * those of the application's Spring context.
 */
public final class StandAloneTestWac {

    private StandAloneTestWac() {
    }

    public static ListableBeanFactory getListableBeanFactory() {
        return StandAloneTestPrac.getApplicationContext();
    }

    public static Object getBean(String inBeanName) {
        return getListableBeanFactory().getBean(inBeanName);
    }
}
