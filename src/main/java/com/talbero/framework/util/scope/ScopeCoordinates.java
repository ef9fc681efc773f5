package com.talbero.framework.util.scope;

import java.io.Serializable;

/**
 * The place of a user or a setting in the scope hierarchy; level 0 is the global scope, above all others.
 */
public class ScopeCoordinates implements Serializable {
}
