package com.talbero.framework.presentation.command;

import java.io.Serializable;

/**
 * A command run on the entities whose primary keys are given (the rows selected in a table, for instance).
 */
public interface IEntityCommand {

	/**
	 * Bits of getPrimaryKeySupport: the command runs with no key, with one key, with several keys.
	 */
	int NO_PRIMARY_KEY = 1;
	int SINGLE_PRIMARY_KEY = 2;
	int MULTIPLE_PRIMARY_KEYS = 4;

	void execute(String inEntityName, Serializable[] inPrimaryKeys);

	/**
	 * @return the bits of the key counts the command runs with; 0 when it does not run at all.
	 */
	int getPrimaryKeySupport();
}
