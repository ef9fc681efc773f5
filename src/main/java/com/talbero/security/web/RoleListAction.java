/*
 * Lists SecRole records for the security admin role page, sorted by role name ascending, with the
 * role name and description as the query fields.
 */
package com.talbero.security.web;

import com.talbero.framework.portal.Ordering;
import com.talbero.framework.web.util.ListActionBase;
import com.talbero.security.SecurityField;

public class RoleListAction extends ListActionBase {

  protected String getPageId() {
    return "SECURITY_ADMIN_VIEW_ROLES";
  }

  public String[] getQueryFields() {
    return new String[]{SecurityField.ROLE_SEC_NAME.getFieldId(), SecurityField.ROLE_DESCRIPTION.getFieldId()};
  }

  @Override
  protected Ordering[] getListOrdering() {
    return new Ordering[]{Ordering.asc(SecurityField.ROLE_SEC_NAME)};
  }

  @Override
  protected String getBizResponseClassName() {
    return "SecRole";
  }
}
