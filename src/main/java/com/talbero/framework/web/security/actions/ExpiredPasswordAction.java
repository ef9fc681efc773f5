package com.talbero.framework.web.security.actions;

import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.SecurityPropertyKeys;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.util.ActionBase;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.MessageUtils;
import com.talbero.security.util.SecurityUtils;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Invoked upon detecting an expired password. Lets the user set a new
 * password.
 *
 */
public class ExpiredPasswordAction extends ActionBase {

	/**
	 * Login is not required for this action.
	 *
	 * @return Is login required?
	 */
	@Override
	public boolean isLoginRequired() {
		return false;
	}

	/**
	 * Validates the entered passwords and updates the user's password.
	 *
	 * @param inActionMapping  The configuration object for Struts actions.
	 * @param inActionForm     The form data submitted by the user.
	 * @param inHttpServletRequest  The base HTTP request
	 * @param inHttpServletResponse The HTTP response object.
	 * @return An action forward object referencing a target HTML page to be shown to the user.
	 */
	
	public ActionForward execute(ActionMapping inActionMapping, ActionForm inActionForm, HttpServletRequest inHttpServletRequest, HttpServletResponse inHttpServletResponse) throws Exception {
		final WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inHttpServletRequest);
		final FieldChanges changes = new FieldChanges();
		MessageCollector messageCollector = extractFieldChanges(inActionForm, changes);
		if (!messageCollector.hasError()) {
			messageCollector = SecurityUtils.validatePassword(SecurityBizMetafield.BUSER_NEW_PASSWORD, UserContextUtils.getSystemUserContext(), changes);
			if (!messageCollector.hasError()) {
				SecurityUtils.encryptPassword(changes);
				Serializable gkey = getUserGkey(wrc);
				BizResponse bizResponse = CrudDelegate.requestUpdate(UserContextUtils.getSystemUserContext(), "BaseUser", gkey, changes);
				messageCollector = bizResponse.getMessageCollector();
			}
		}
		if(messageCollector.hasError()) {
			final ActionErrors errors = MessageUtils.retrieveValidationErrorsFromResponse(wrc, messageCollector);
			saveErrors(inHttpServletRequest, errors);
			return inActionMapping.findForward("failure");
		} else {
			final ActionMessages messages = new ActionMessages();
			final ActionMessage successMsg = new ActionMessage("Congratulations. You have . Please log in again.");
			messages.add(ActionMessages.GLOBAL_MESSAGE, successMsg);
			saveMessages(inHttpServletRequest, messages);
			return inActionMapping.findForward("success");
		}
	}

	private Serializable getUserGkey(RequestContext inRequestContext) {
		return inRequestContext.getUserContext().getUserKey().toString();
	}

	/**
	 * Extracts fields from the action form.
	 *
	 * @param inForm        The form that the user filled out
	 * @param inOutChanges  The pending changes that a user has made to the data.
	 * @return a collector holding any missing-entry or mismatch errors
	 */
	protected MessageCollector extractFieldChanges(ActionForm inForm, FieldChanges inOutChanges) {
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		String currentPassword = ((CrudForm) inForm).getMasterValueAsString(SecurityBizMetafield.BUSER_CURRENT_PASSWORD.getFieldId());
		String newPassword = ((CrudForm) inForm).getMasterValueAsString(SecurityBizMetafield.BUSER_NEW_PASSWORD.getFieldId());
		String confirmPassword = ((CrudForm) inForm).getMasterValueAsString(SecurityBizMetafield.VERIFIED_PASSWORD.getFieldId());
		if (StringUtils.isEmpty(currentPassword) || StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(confirmPassword)) {
			messageCollector.appendMessage(BizViolation.create(SecurityPropertyKeys.SECURITY__PASSWORD_ENTRY_MISSING, null));
		} else {
			if (!StringUtils.equals(newPassword, confirmPassword)) {
				messageCollector.appendMessage(BizViolation.create(SecurityPropertyKeys.SECURITY__RETYPED_PASSWORD_MISMATCH, null));
			}
		}
		inOutChanges.setFieldChange(SecurityBizMetafield.BUSER_CURRENT_PASSWORD, currentPassword);
		inOutChanges.setFieldChange(SecurityBizMetafield.BUSER_NEW_PASSWORD, newPassword);
		return messageCollector;
	}
}
