package com.talbero.framework.presentation.variforms;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An action a user takes on a form, such as "create", "update", "view" or "list". There is one
 * instance per name.
 */
public final class FormAction implements Serializable {

	private FormAction(String inId) {
		_id = inId;
	}

	/**
	 * @param inId the name of the action
	 * @return the action of that name, or null for a null name
	 */
	public static FormAction getFormAction(String inId) {
		if (inId == null) {
			return null;
		}
		synchronized (ACTIONS) {
			FormAction action = ACTIONS.get(inId);
			if (action == null) {
				action = new FormAction(inId);
				ACTIONS.put(inId, action);
			}
			return action;
		}
	}

	public String getId() {
		return _id;
	}

	public String getName() {
		return _id;
	}

	public String toString() {
		return _id;
	}

	private Object readResolve() {
		return getFormAction(_id);
	}

	private final String _id;

	private static final Map<String, FormAction> ACTIONS = new HashMap<String, FormAction>();
}
