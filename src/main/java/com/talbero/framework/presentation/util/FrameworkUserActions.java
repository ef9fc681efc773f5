/*
 * Holds framework actions as constants, each fetched once through FormAction.getFormAction. They
 * are therefore the same instances that any other lookup of those names returns, and can be
 * compared by identity or used as map keys.
 */
package com.talbero.framework.presentation.util;

import com.talbero.framework.presentation.variforms.FormAction;

/**
 * The actions a user can take on the framework's screens besides the variform actions.
 */
public final class FrameworkUserActions {

	private FrameworkUserActions() {
	}

	/**
	 * Loading this class registers each name in FormAction's shared table, so a later lookup of
	 * "select" returns this object.
	 */
	public static final FormAction SELECT_ACTION = FormAction.getFormAction("select");
	public static final FormAction CREATE_INDEX = FormAction.getFormAction("createIndex");
	public static final FormAction DROP_INDEX = FormAction.getFormAction("dropIndex");
	public static final FormAction GATHER_FRAGMENTATION_INFO = FormAction.getFormAction("gatherFragmentationInfo");
	public static final FormAction SET_SLOW_LOG_TIME = FormAction.getFormAction("setSlowLogTime");
	public static final FormAction START_SLOW_LOG = FormAction.getFormAction("startSlowLog");
	public static final FormAction STOP_SLOW_LOG = FormAction.getFormAction("stopSlowLog");
	public static final FormAction FLUSH_SLOW_LOG = FormAction.getFormAction("flushSlowLog");
	public static final FormAction RELEASE_USER_LOCK = FormAction.getFormAction("releaseUserLock");
}
