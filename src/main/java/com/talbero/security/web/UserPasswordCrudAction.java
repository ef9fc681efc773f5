/*
 * Backs the signed-in user's own password form as a Struts CRUD action. On a first, unsubmitted
 * display, `execute` checks the session for a stored authentication response. If one is found, it
 * queues an optional expiry warning and a back-button warning before handing control to the base
 * class. The record starts as an empty value object, and its key always comes from the current
 * user's context rather than from the request. Before the submitted changes are passed on, any new
 * password in them goes through `SecurityUtils.encryptPassword`.
 */
package com.talbero.security.web;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.SecurityGuiPropertyKeys;
import com.talbero.framework.SecurityPropertyKeys;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.metafields.MetafieldPresentationUtils;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.security.authentication.IAuthenticationResponse;
import com.talbero.security.util.SecurityUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class UserPasswordCrudAction extends UserCrudActionBase{

	@Override
	protected ValueObject retrieveEntityAsVo(HttpServletRequest inRequest,
											 String inEntityName,
											 String inPk,
											 String[] inNonPkFields) {
		// Ignores all its parameters and fetches nothing, so the form starts with no stored values
		// for the user.
		return new ValueObject("BaseUser");
	}

	@Override
	protected String getPrimaryKeyValue(CrudForm inActionForm, WebRequestContext inContext) {
		// The key is read from the user context, not from the form, and a user without a key would
		// fail with a null dereference here.
		return inContext.getUserContext().getUserKey().toString();
	}

    protected void addExpiryWarning(ActionMessages inOutActionMessages,
            WebRequestContext inRequestContext, IAuthenticationResponse inAuthResponse) {
        MessageCollector messageCollector = inAuthResponse.getMessageCollector();
        // Does nothing unless the authentication response carries the expiry warning key.
        if (messageCollector.containsMessage(SecurityPropertyKeys.SECURITY__PASSWORD_EXPIRY_WARNING)) {
            // Takes the first WARNING-level message in the collector and translates it with the
            // request's context.
            String translated = MetafieldPresentationUtils.translateMessage((MetafieldUserMessage) messageCollector.getMessages(MessageLevel.WARNING).get(0), inRequestContext);
            // The framework's null-message key carries the already translated text as its only
            // argument.
            ActionMessage expiryWarning = new ActionMessage(FrameworkPropertyKeys.ERROR__NULL_MESSAGE.getKey(), new Object[] {translated });
            inOutActionMessages.add(ActionMessages.GLOBAL_MESSAGE, expiryWarning);
            // Saving here and again in `execute` stores the same collection on the request, so the
            // later save also includes this warning.
            saveMessages(inRequestContext.getRequest(), inOutActionMessages);
        }
    }

    @Override
    public ActionForward execute(ActionMapping inActionMapping, ActionForm inOutActionForm, HttpServletRequest inRequest, HttpServletResponse inOutHttpServletResponse) {
        ActionMessages messages = new ActionMessages();
        CrudForm crudForm = (CrudForm) inOutActionForm;
        // Warnings are added only when the page is first shown, not when the form is posted back.
        if (!crudForm.wasFormSubmitted(inRequest)) {
            Object authResponse = inRequest.getSession().getAttribute("SPRING_SECURITY_AUTH_RESPONSE_KEY");
            if (authResponse != null) {
                WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
                // The expiry warning is added before the back-button warning, so it comes first in
                // the global messages.
                addExpiryWarning(messages, context, (IAuthenticationResponse) authResponse);
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(SecurityGuiPropertyKeys.WARNING__DO_NOT_USE_BACK_BUTTON_USER_PREF.getKey(), new Object[0]));
                saveMessages(inRequest, messages);
            }
        }
        // Runs in every case, whether or not any warnings were added.
        return super.execute(inActionMapping, inOutActionForm, inRequest, inOutHttpServletResponse);
    }

	/**
	 * Encrypts the new password, if one was entered, before the field changes are passed on.
	 */
	@Override
	protected FieldChanges getFieldChanges(HttpServletRequest inRequest,
										   CrudForm inForm, FormAction inAction) {
        FieldChanges fieldChanges = super.getFieldChanges(inRequest, inForm, inAction);
        if (fieldChanges.hasFieldChange(SecurityBizMetafield.BUSER_NEW_PASSWORD)) { //always encrypt the password
            // Runs only when the changes include a new password, and receives the whole change
            // set.
            SecurityUtils.encryptPassword(fieldChanges);
        }
        return fieldChanges;
	}
}
