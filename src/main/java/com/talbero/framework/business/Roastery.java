package com.talbero.framework.business;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Static access to the one Spring application context of the program, read from "applicationContext.xml" at the
 * root of the classpath the first time a bean is asked for.
 */
public class Roastery {

    private Roastery() {
    }

    /**
     * @param inBeanName the name of the bean in the application context
     * @return the bean
     */
    public static Object getBean(String inBeanName) {
        return getApplicationContext().getBean(inBeanName);
    }

    /**
     * @return the application context, read on first use
     */
    public static synchronized ApplicationContext getApplicationContext() {
        if (_applicationContext == null) {
            LOGGER.info("reading application context " + CONTEXT_FILE);
            _applicationContext = new ClassPathXmlApplicationContext(CONTEXT_FILE);
        }
        return _applicationContext;
    }

    public static final String CONTEXT_FILE = "applicationContext.xml";

    private static ApplicationContext _applicationContext;
    private static final Logger LOGGER = Logger.getLogger(Roastery.class);
}
