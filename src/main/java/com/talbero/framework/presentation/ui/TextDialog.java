package com.talbero.framework.presentation.ui;

import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.panel.ComponentWrapperLayoutPanel;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ULCDialog;
import com.ulcjava.base.application.ULCTextArea;

/**
 * A dialog over the main frame showing a text the user can read but not change.
 */
public final class TextDialog {

	private TextDialog() {
	}

	/**
	 * @param inHelpId the help topic of the dialog
	 */
	public static ULCDialog show(PropertyKey inTitle, String inText, boolean inModal, String inHelpId) {
		ULCTextArea textArea = new ULCTextArea();
		textArea.setText(inText);
		textArea.setEditable(false);
		ULCDialog dialog = ViewHelper.createDialog(ControllerHelper.getMainFrame(), new ComponentWrapperLayoutPanel(textArea).getComponent(),
				inTitle, inModal);
		dialog.setSize(700, 500);
		dialog.setVisible(true);
		return dialog;
	}
}
