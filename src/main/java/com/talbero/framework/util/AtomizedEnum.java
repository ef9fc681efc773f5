package com.talbero.framework.util;

import java.io.Serializable;

/**
 * Base of the framework's enumerations: each value has a name, unique within its class, and the resource key of
 * its description.
 */
public abstract class AtomizedEnum implements Serializable {

    protected AtomizedEnum(String inName, String inDescriptionResKey) {
        _name = inName;
        _descriptionResKey = inDescriptionResKey;
    }

    public String getName() {
        return _name;
    }

    /**
     * @return the message resources key of the description of this value
     */
    public String getDescriptionResKey() {
        return _descriptionResKey;
    }

    public boolean equals(Object inObject) {
        return inObject != null && inObject.getClass() == getClass() && _name.equals(((AtomizedEnum) inObject)._name);
    }

    public int hashCode() {
        return _name.hashCode();
    }

    public String toString() {
        return _name;
    }

    private final String _name;
    private final String _descriptionResKey;
}
