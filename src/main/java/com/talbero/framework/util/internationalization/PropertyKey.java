package com.talbero.framework.util.internationalization;

/**
 * A key of the message resources; instances come from {@link PropertyKeyFactory}. A key may carry the
 * parameters of its message.
 */
public interface PropertyKey {

    /**
     * @return the key string of the message resources
     */
    String getKey();

    /**
     * @return the message parameters this key carries, or null
     */
    Object[] getParms();
}
