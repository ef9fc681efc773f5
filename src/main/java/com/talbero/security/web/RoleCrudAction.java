/*
 * Creates and updates security roles along with the privileges assigned to them. The privilege ids
 * travel in the form's master value for the role privileges field. They are stored through
 * SecurityAdministratorDelegate.setPrivilegesForRole, in a call separate from the role's own
 * create or update. On create the role is saved first, because the privilege call needs its
 * generated key; on update the privileges are saved first. Validation errors from either call
 * repost the form.
 */
package com.talbero.security.web;

import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.SecurityField;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.variforms.VariformCrudAction;
import com.talbero.security.presentation.SecurityAdministratorDelegate;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jetbrains.annotations.Nullable;
import org.springframework.util.StringUtils;

public class RoleCrudAction extends VariformCrudAction {

  @Override
  protected ActionForward enterUpdate(ActionMapping inMapping, CrudForm inOutForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
    // After the normal update entry this only logs the role's privileges, and Spring's helper
    // turns a null array into empty text.
    ActionForward forward = super.enterUpdate(inMapping, inOutForm, inRequest, inOutResponse);

    String[] privs = (String[])inOutForm.getMasterValue(SecurityBizMetafield.ROLE_PRIVILEGES.getFieldId());
    LOGGER.info("Privileges for role :" + StringUtils.arrayToCommaDelimitedString(privs));
    return forward;
  }

  @Override
  @Nullable
  protected ActionForward submitCreate(ActionMapping inMapping, CrudForm inForm, HttpServletRequest inRequest,
                                       HttpServletResponse inOutResponse) throws BizViolation {

    LOGGER.debug("submitCreate called");

    FormAction formAction = getFormAction(inRequest, inForm);

    FieldChanges fieldChanges = getFieldChanges(inRequest, inForm, formAction);

    String entityName = getBusinessEntityName(inRequest, inForm);

    // The create uses the business entity name and primary key resolved from the request, with
    // field changes built for the current form action.
    BizResponse bizResponse = CrudDelegate.requestCreate(getUserContext(inRequest), entityName, getPrimaryKey(inRequest, inForm), fieldChanges);

    boolean errors = saveBizValidationErrors(bizResponse, inMapping, inRequest);

    //If role was successfully created, go ahead and add privileges now.
    if (errors) {
      return getForwardToRepostPage(inMapping, inForm, inRequest, inOutResponse);
    }

    String[] privilegeIds = (String[])inForm.getMasterValue(SecurityBizMetafield.ROLE_PRIVILEGES.getFieldId());
    // The key generated by the create serves as the role id for the privilege call, which is why
    // the role has to be created first.
    Serializable roleGkey = bizResponse.getCreatedPrimaryKey();

    // With no privileges selected, the privilege call is skipped. If the privilege call fails, the
    // role already exists and the form is reposted with the privilege errors.
    if(privilegeIds != null) {

      //Go add the privileges
      BizResponse privResponse = SecurityAdministratorDelegate.setPrivilegesForRole(getUserContext(inRequest), roleGkey.toString(), privilegeIds);
      errors = saveBizValidationErrors(privResponse, inMapping, inRequest);
      if(errors) {
        return getForwardToRepostPage(inMapping, inForm, inRequest, inOutResponse);
      }
    }

    return inMapping.findForward("success");

  }
  @Override
  protected ActionForward submitUpdate(ActionMapping inMapping, CrudForm inForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) throws BizViolation {

    // Privileges are set before super.submitUpdate runs; if they are rejected, the form is
    // reposted with the privilege errors and the role is not updated.
    String[] privilegeIds = (String[])inForm.getMasterValue(SecurityBizMetafield.ROLE_PRIVILEGES.getFieldId());
    // The role key is read from the form as a string. Unlike submitCreate, a null privilege array
    // is passed on to the delegate rather than skipped.
    String roleGkey = (String)inForm.getMasterValue(SecurityField.ROLE_GKEY.getFieldId());
    //Go add the privileges
    BizResponse privResponse = SecurityAdministratorDelegate.setPrivilegesForRole(getUserContext(inRequest), roleGkey, privilegeIds);
    if (saveBizValidationErrors(privResponse, inMapping, inRequest)) {
      return getForwardToRepostPage(inMapping, inForm, inRequest, inOutResponse);
    }
    return super.submitUpdate(inMapping, inForm, inRequest, inOutResponse);
  }

  private static final Logger LOGGER = Logger.getLogger(RoleCrudAction.class);
}
