/*
 * Adjusts user create and update requests before the base user CRUD logic sends them on. Field
 * changes are filtered so that a null new password leaves the stored one alone and any other
 * password is encrypted. An active flag set to "Y" over no prior value is dropped. Queries on the
 * active flag treat no value and "Y" alike, matching users whose flag is either "Y" or unset.
 */
package com.talbero.security.web;

import com.talbero.framework.SecurityField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.FormValidator;
import com.talbero.security.util.SecurityUtils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 * Class to handle creating/modifying users in the system.
 */
public class UserCrudAction  extends UserCrudActionBase {
  
  @Override
  protected String getQueryPageId(final ActionForm inOutActionForm, final HttpServletRequest inRequest) {
    return "SECURITY_ADMIN_QUERY_USERS";
  }

  @Override
  protected void validateUpdate(final CrudForm inOutForm,
                                final HttpServletRequest inRequest,
                                final FormValidator inValidator,
                                final ActionErrors inErrors) {
    super.validateUpdate(inOutForm, inRequest, inValidator, inErrors);
  }

  @Override
  protected FieldChanges getFieldChanges(final HttpServletRequest inRequest,
                                         final CrudForm inForm,
                                         final FormAction inAction) {
    FieldChanges fieldChanges = super.getFieldChanges(inRequest, inForm, inAction);

    if (fieldChanges.hasFieldChange(SecurityField.BUSER_PASSWORD)) {
      FieldChange fc = fieldChanges.getFieldChange(SecurityField.BUSER_PASSWORD);
      // encrypt the password

      if (fc.getNewValue() == null) {
        // Removing a null password change keeps the stored password from being overwritten with
        // null.
        fieldChanges.removeFieldChange(SecurityField.BUSER_PASSWORD);
      } else {
         // The helper receives the whole change set rather than just the single password change.
         SecurityUtils.encryptPassword(fieldChanges);
      }
    }

    if (fieldChanges.hasFieldChange(SecurityField.BUSER_ACTIVE)) {
      FieldChange fc = fieldChanges.getFieldChange(SecurityField.BUSER_ACTIVE);
      // For example, prior null with new "Y" drops the change so it is not sent, while prior "N"
      // with new "Y" is kept, as is prior null with new "N".
      if ((fc.getPriorValue() == null) && "Y".equals(fc.getNewValue())) {
        fieldChanges.removeFieldChange(SecurityField.BUSER_ACTIVE);
      }
    }

    return fieldChanges;
  }


  @Override
  protected PredicateIntf getQueryPredicateForField(final FieldChange inFieldChange, final CrudForm inOutForm) {
    MetafieldId fieldId = inFieldChange.getMetafieldId();

    if (SecurityField.BUSER_ACTIVE.equals(fieldId)) {
      String active = (String) inFieldChange.getNewValue();
      // An empty or "Y" filter becomes active = "Y" OR active is null, so users with no stored
      // flag count as active; any other value, such as "N", goes to the base predicate.
      if (StringUtils.isEmpty(active) || StringUtils.equals("Y", active)) { // search for active/no info users
        // The predicate is built on com.talbero.security.SecurityField, while the check above uses
        // the framework SecurityField.
        return PredicateFactory.disjunction().
                add(PredicateFactory.eq(com.talbero.security.SecurityField.BUSER_ACTIVE, "Y")).
                add(PredicateFactory.isNull(com.talbero.security.SecurityField.BUSER_ACTIVE));
      }
    }

    return super.getQueryPredicateForField(inFieldChange, inOutForm);
  }
}
