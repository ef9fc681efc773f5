package com.talbero.framework.presentation.context;

/**
 * Implemented by objects that are handed the request context before they are used.
 */
public interface RequestContextAware {

	void setRequestContext(RequestContext inRequestContext);
}
