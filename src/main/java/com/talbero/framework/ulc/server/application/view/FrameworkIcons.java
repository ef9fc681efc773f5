/*
 * Icon name constants; the private constructor prevents instances.
 */
package com.talbero.framework.ulc.server.application.view;

/**
 * Names of the framework's icons.
 */
public final class FrameworkIcons {

	private FrameworkIcons() {
	}

	/**
	 * Each value is its constant's name in lower case.
	 */
	public static final String ADD_TO_LIST_NEW_LNF_16x16_NORMAL = "add_to_list_new_lnf_16x16_normal";
	public static final String DELETE_16x16_NORMAL = "delete_16x16_normal";
	public static final String INSPECT_16x16_NORMAL = "inspect_16x16_normal";
}
