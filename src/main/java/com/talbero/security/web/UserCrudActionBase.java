/*
 * Adds a password policy check in front of the variform update of a user. The password entered on
 * the form, if any, is validated by the "passwordManager" bean from the portal application
 * context. The update only goes ahead when that check does not report a failure.
 */
package com.talbero.security.web;

import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.SecurityField;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.variforms.VariformCrudAction;
import com.talbero.security.authentication.password.IPasswordManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jetbrains.annotations.Nullable;

/**
 * Class to handle creating/modifying users in the system.
 */
public class UserCrudActionBase extends VariformCrudAction {

  @Override
  @Nullable
  protected ActionForward submitUpdate(final ActionMapping inMapping,
                                       final CrudForm inOutForm,
                                       final HttpServletRequest inRequest,
                                       final HttpServletResponse inOutResponse) throws BizViolation {
    // A null response means no password was entered, so the update proceeds without a check.
    BizResponse bizResponse = validatePassword(inRequest, inOutForm);
    if ((bizResponse != null) && bizResponse.hasRequestFailed()) {
      saveBizValidationErrors(bizResponse, inMapping, inRequest);
      return getForwardToRepostPage(inMapping, inOutForm, inRequest, inOutResponse);
    } else {
      return super.submitUpdate(inMapping, inOutForm, inRequest, inOutResponse);
    }
  }

  @Nullable
  final protected BizResponse validatePassword(final HttpServletRequest inRequest, final CrudForm inOutForm) {
    String rawpassword =
            inOutForm.getMasterValueAsString(SecurityField.BUSER_PASSWORD.getFieldId());

    // The new password field is only read when the password field is null, so an empty password
    // field does not fall back and ends with no check.
    if (rawpassword == null) {
      rawpassword = inOutForm.getMasterValueAsString(SecurityBizMetafield.BUSER_NEW_PASSWORD.getFieldId());
    }
     if (!StringUtils.isEmpty(rawpassword)) {
      UserContext userContext = getUserContext(inRequest);
      // The manager is looked up from the application context on each call rather than held in a
      // field.
      IPasswordManager passwordManager =
              (IPasswordManager) PortalApplicationContext.getBean("passwordManager");

       return passwordManager.validatePassword(userContext, rawpassword);
    }

    return null;
  }
}
