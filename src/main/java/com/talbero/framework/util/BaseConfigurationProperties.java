package com.talbero.framework.util;

/**
 * Settings of the running installation, held by the "ConfigurationProperties" bean of the application context.
 */
public class BaseConfigurationProperties {

    /**
     * @return the HTTP port the application is served on
     */
    public int getPort() {
        return _port;
    }

    public void setPort(int inPort) {
        _port = inPort;
    }

    private int _port = 8080;
}
