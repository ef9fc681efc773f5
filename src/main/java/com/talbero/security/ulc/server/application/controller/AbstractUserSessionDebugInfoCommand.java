package com.talbero.security.ulc.server.application.controller;

import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.diagnostic.event.IDiagnosticRequestManager;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCDialog;
import com.ulcjava.base.application.ULCTextArea;
import com.ulcjava.base.application.event.ActionEvent;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * A dialog over the main frame with debug information about the user's session: the text of the subclass, the
 * session's recorded diagnostic events, a refresh button and a button that starts and stops recording the events.
 */
public abstract class AbstractUserSessionDebugInfoCommand extends AbstractEntityCommand {

	public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
		_textArea = new ULCTextArea();
		_textArea.setEditable(false);
		_eventsViewController = new EventsViewController();
		_refreshButton = new ULCButton(ViewHelper.getTranslation(FrameworkLabelPropertyKeys.LABEL__REFRESH));
		_toggleButton = new ULCButton(ViewHelper.getTranslation(FrameworkLabelPropertyKeys.LABEL__TOGGLE_RECORDING));
		ULCBoxPane content = new ULCBoxPane();
		content.add(_textArea);
		content.add(_eventsViewController.getView());
		content.add(_refreshButton);
		content.add(_toggleButton);
		ULCDialog dialog = ViewHelper.createDialog(ControllerHelper.getMainFrame(), content, getDialogTitle(), false);
		addListeners(dialog);
		try {
			refresh();
		} catch (RuntimeException e) {
			handleException(e);
		}
		dialog.setVisible(true);
	}

	public int getPrimaryKeySupport() {
		return NO_PRIMARY_KEY;
	}

	/**
	 * The refresh button shows the current text; the toggle button starts or stops recording, then refreshes.
	 */
	protected void addListeners(ULCDialog inDialog) {
		_refreshButton.addActionListener(new AbstractCarinaActionListener() {
			public void safeActionPerformed(ActionEvent inEvent) {
				refresh();
			}
		});
		_toggleButton.addActionListener(new AbstractCarinaActionListener() {
			public void safeActionPerformed(ActionEvent inEvent) {
				IDiagnosticRequestManager manager = getUlcRequestContext().getDiagnosticRequestManager();
				manager.setEnabled(!manager.isRecordingEnabled());
				refresh();
			}
		});
	}

	/**
	 * Shows the current text.
	 */
	protected void refresh() {
		_textArea.setText(getTextString());
	}

	protected EventsViewController getEventsViewController() {
		return _eventsViewController;
	}

	/**
	 * Recording can no longer be started or stopped.
	 */
	protected void disableToggleButton() {
		_toggleButton.setEnabled(false);
	}

	@NotNull
	protected abstract String getTextString();

	@NotNull
	protected abstract PropertyKey getDialogTitle();

	/**
	 * @return the help topic of the dialog
	 */
	public abstract String getHelpId();

	/**
	 * @return what a diagnostic report tells of the dialog
	 */
	public abstract String getDetailedDiagnostics();

	/**
	 * The view of the session's recorded events, one a line, oldest first.
	 */
	protected class EventsViewController {

		public EventsViewController() {
			_view.setEditable(false);
		}

		public ULCTextArea getView() {
			return _view;
		}

		public void refresh() {
			StringBuilder text = new StringBuilder();
			for (Object event : getUlcRequestContext().getDiagnosticRequestManager().getAllEvents()) {
				text.append(event).append("\n");
			}
			_view.setText(text.toString());
		}

		private final ULCTextArea _view = new ULCTextArea();
	}

	private ULCTextArea _textArea;
	private EventsViewController _eventsViewController;
	private ULCButton _refreshButton;
	private ULCButton _toggleButton;
}
