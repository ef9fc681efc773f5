package com.talbero.security;

/**
 * Declares no fields of its own and only exposes the framework's security fields.
 */
public interface SecurityField extends com.talbero.framework.SecurityField {
}
