package com.talbero.framework.presentation;

/**
 * An object holding resources that its owner releases once it is no longer used.
 */
public interface IDisposable {

	/**
	 * Releases the resources this object holds.
	 */
	void dispose();
}
