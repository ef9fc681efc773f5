/*
 * Builds and shows a modal dialog for the form's select content: the form is looked up by its id,
 * its select content is wrapped in a view, and the dialog is titled with the translated form id.
 * The subclass supplies the submitting command, which the OK listener reaches through the closure;
 * a RuntimeException in either button's listener is shown to the user by the listener base instead
 * of escaping.
 */
package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.api.FormContentTree;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.MetafieldFormView;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCDialog;
import com.ulcjava.base.application.ULCRootPane;
import com.ulcjava.base.application.event.ActionEvent;

import java.io.Serializable;

/**
 * Shows the form's select content in a modal dialog titled with the form id's text. OK runs the command the
 * subclass creates for the dialog and the form; Cancel closes the dialog.
 */
public abstract class ShowSelectFormCommand extends AbstractFormCommand {

	protected ShowSelectFormCommand(String inFormId) {
		super(inFormId);
	}

	@Override
	public void execute(final String inEntityName, final Serializable[] inPrimaryKeys) {
		FormContentTree content = ViewHelper.findForm(getFormId()).getFormContent(FrameworkUserActions.SELECT_ACTION);
		// A form without select content stops here, before any dialog is made.
		if (content == null) {
			throw BizFailure.createProgrammingFailure("Form " + getFormId() + " has no " + FrameworkUserActions.SELECT_ACTION + " content");
		}
		IMetafieldFormView formView = new MetafieldFormView(content, getUlcRequestContext());
		final ULCDialog dialog = new ULCDialog(getParentWindow(), ViewHelper.getTranslation(PropertyKeyFactory.valueOf(getFormId())), true);
		// Created before the buttons so the OK listener can capture it; it gets the dialog as its
		// window, so a successful submit can hide the dialog.
		final ICreateFormDataCommand command = createCommand(dialog, formView);

		ULCButton okButton = new ULCButton(ViewHelper.getTranslation(FrameworkUiPropertyKeys.LABEL__OK));
		okButton.addActionListener(new AbstractCarinaActionListener() {
			@Override
			public void safeActionPerformed(ActionEvent inEvent) {
				// The entity name and keys this command was run with are passed on unchanged to
				// the submit.
				command.execute(inEntityName, inPrimaryKeys);
			}
		});
		ULCButton cancelButton = new ULCButton(ViewHelper.getTranslation(FrameworkLabelPropertyKeys.LABEL__CANCEL));
		cancelButton.addActionListener(new AbstractCarinaActionListener() {
			@Override
			public void safeActionPerformed(ActionEvent inEvent) {
				dialog.setVisible(false);
			}
		});
		ULCBoxPane pane = new ULCBoxPane();
		pane.add(formView.getComponent());
		pane.add(okButton);
		pane.add(cancelButton);
		dialog.setContentPane(pane);
		// Made visible only after the content pane holds the form and both buttons.
		dialog.setVisible(true);
	}

	/**
	 * @return the command OK runs, submitting the form shown in the window
	 */
	protected abstract ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView);

	@Override
	public int getPrimaryKeySupport() {
		// Accepts any selection size, none included, since execute only passes the keys on to the
		// submit.
		return NO_PRIMARY_KEY | SINGLE_PRIMARY_KEY | MULTIPLE_PRIMARY_KEYS;
	}
}
