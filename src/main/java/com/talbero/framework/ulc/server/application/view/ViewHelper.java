package com.talbero.framework.ulc.server.application.view;

import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.presentation.variforms.providers.FormProvider;
import com.talbero.framework.ulc.server.application.controller.IParentWindowAware;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCDialog;
import com.ulcjava.base.application.ULCWindow;

/**
 * Helpers of the ULC views, working in the current session's context.
 */
public final class ViewHelper {

	private ViewHelper() {
	}

	/**
	 * @throws BizFailure when the session's form provider has no table variform of that id
	 */
	public static TableVariform findTable(String inTableVariformId) {
		UlcRequestContext context = UlcRequestContextFactory.currentUlcRequestContext();
		FormProvider provider = context.getFormProvider();
		TableVariform table = provider.findTable(context, inTableVariformId, provider);
		if (table == null) {
			throw BizFailure.createProgrammingFailure("No table variform " + inTableVariformId);
		}
		return table;
	}

	/**
	 * @throws BizFailure when the session's form provider has no form variform of that id
	 */
	public static Form findForm(String inFormVariformId) {
		UlcRequestContext context = UlcRequestContextFactory.currentUlcRequestContext();
		FormProvider provider = context.getFormProvider();
		Form form = provider.findForm(context, inFormVariformId, provider);
		if (form == null) {
			throw BizFailure.createProgrammingFailure("No form variform " + inFormVariformId);
		}
		return form;
	}

	/**
	 * The text of a key in the session's locale, with the key's parameters filled in.
	 */
	public static String getTranslation(PropertyKey inKey) {
		Object[] parms = inKey.getParms();
		return parms == null
				? UlcRequestContextFactory.currentUlcRequestContext().getMessageTranslator().getMessage(inKey)
				: UlcRequestContextFactory.currentUlcRequestContext().getMessageTranslator().getMessage(inKey, parms);
	}

	/**
	 * A dialog over the owner showing the content, titled with the translated title; not yet shown.
	 */
	public static ULCDialog createDialog(ULCWindow inOwner, ULCComponent inContent, PropertyKey inTitle, boolean inModal) {
		ULCDialog dialog = new ULCDialog(inOwner, getTranslation(inTitle), inModal);
		dialog.setContentPane(inContent);
		return dialog;
	}

	/**
	 * Commands that open windows get the parent window; others are left as they are.
	 */
	public static void setParentWindow(IEntityCommand inCommand, ULCWindow inParentWindow) {
		if (inCommand instanceof IParentWindowAware) {
			((IParentWindowAware) inCommand).setParentWindow(inParentWindow);
		}
	}
}
