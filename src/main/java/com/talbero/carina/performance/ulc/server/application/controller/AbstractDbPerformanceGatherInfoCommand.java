/*
 * Base for commands that ask the user to confirm before fragmentation information is gathered.
 * execute shows a yes/no warning dialog and calls the subclass's gatherInfo only when the user
 * answers yes. The table view controller passed to the constructor is kept for subclasses to use.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import java.io.Serializable;

import org.apache.log4j.Logger;

public abstract class AbstractDbPerformanceGatherInfoCommand extends AbstractBaseCommand {
	public AbstractDbPerformanceGatherInfoCommand(DbPerformanceBaseTableViewController inDbPerformanceTableViewController) {
		_dbPerformanceTableViewController = inDbPerformanceTableViewController;
	}

	@Override
	public int getPrimaryKeySupport() {
		// Combines all three flags, so the command accepts any number of selected keys, including
		// none.
		return NO_PRIMARY_KEY | SINGLE_PRIMARY_KEY | MULTIPLE_PRIMARY_KEYS;
	}

	@Override
	public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
		PropertyKey messageText = PropertyKeyFactory.valueOf(FrameworkUiPropertyKeys.PROMPT_GATHER_FRAGMENTATION_INFO, null);
		// The entity name and keys are ignored; gathering happens in the dialog callback, and any
		// answer other than YES does nothing.
		OptionDialog.showWarning(messageText, FrameworkUiPropertyKeys.GATHER_FRAGMENTATION_INFO_TITLE, ButtonTypes.YES_NO, new AbstractCarinaOptionCommand() {
			@Override
			protected void safeExecute(ButtonType inOption) {
				if (ButtonType.YES.equals(inOption)) {
					gatherInfo();
				}
			}
		});

	}

	protected abstract void gatherInfo();

	protected static final Logger LOGGER = Logger.getLogger(AbstractDbPerformanceGatherInfoCommand.class);
	protected DbPerformanceBaseTableViewController _dbPerformanceTableViewController;
}
