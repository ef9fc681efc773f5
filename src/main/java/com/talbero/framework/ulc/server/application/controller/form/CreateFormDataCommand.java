package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.MessageCollectorWrapperException;
import com.ulcjava.base.application.ULCRootPane;
import com.ulcjava.base.application.ULCWindow;

import java.io.Serializable;

/**
 * Hands the fields the user changed in a form to the submitter. When the submit succeeds the form's window
 * closes; when it fails its messages are shown and the form stays open.
 */
public abstract class CreateFormDataCommand extends AbstractEntityCommand implements ICreateFormDataCommand {

	/**
	 * Receives the changed fields of a form.
	 */
	public interface ICreateSubmitter {

		BizResponse submit(String inEntityName, FieldChanges inChanges);
	}

	protected CreateFormDataCommand(IMetafieldFormView inFormView, ULCRootPane inFormWindow) {
		_formView = inFormView;
		_formWindow = inFormWindow;
	}

	public void setSubmitter(ICreateSubmitter inSubmitter) {
		_submitter = inSubmitter;
	}

	@Override
	public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
		if (_submitter == null) {
			throw BizFailure.createProgrammingFailure("The form command has no submitter");
		}
		BizResponse response = _submitter.submit(inEntityName, _formView.getFieldChanges());
		if (response != null && response.hasRequestFailed()) {
			handleException(new MessageCollectorWrapperException(response.getMessageCollector()));
		} else if (_formWindow instanceof ULCWindow) {
			((ULCWindow) _formWindow).setVisible(false);
		}
	}

	@Override
	public int getPrimaryKeySupport() {
		return NO_PRIMARY_KEY | SINGLE_PRIMARY_KEY | MULTIPLE_PRIMARY_KEYS;
	}

	private final IMetafieldFormView _formView;
	private final ULCRootPane _formWindow;
	private ICreateSubmitter _submitter;
}
