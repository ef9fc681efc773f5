package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Further message keys of the framework; each key string equals its constant name.
 */
public interface AllOtherFrameworkPropertyKeys {

    PropertyKey ERROR__NO_GADGET_NAME = PropertyKeyFactory.valueOf("ERROR__NO_GADGET_NAME");
}
