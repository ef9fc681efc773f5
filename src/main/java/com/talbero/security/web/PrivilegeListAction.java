/*
 * Shows a read-only list of privileges, with create, update and delete switched off. Instead of
 * the base class lookup, the rows come from SecurityAdministratorDelegate.getPrivileges, which is
 * asked for the privilege name and description fields in the user's context.
 */
package com.talbero.security.web;

import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.util.ListActionBase;
import com.talbero.security.presentation.SecurityAdministratorDelegate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public final class PrivilegeListAction extends ListActionBase {

  protected boolean shouldAllowDelete() {
    return false;
  }

  protected boolean shouldAllowUpdate() {
    return false;
  }

  protected boolean shouldAllowCreate() {
    return false;
  }


  @Override
  protected BizResponse retrieveBizResponse(ActionMapping inMapping,
                                            ActionForm inForm,
                                            HttpServletRequest inRequest,
                                            HttpServletResponse inOutResponse) {
    WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);

    return getPrivileges(wrc, getQueryFields());
  }

  @Override
  protected int getPageSize() {
    return 0;
  }

  @Override
  protected boolean isFieldSortable(String inField, WebRequestContext inRequestContext) {
    return true;
  }

  private BizResponse getPrivileges(WebRequestContext inRequestContext, String fieldList[]) {

    return SecurityAdministratorDelegate.getPrivileges(inRequestContext.getUserContext(), fieldList);
  }

  protected String getPageId() {
    return "SECURITY_ADMIN_VIEW_PRIVILEGES";
  }

  /**
   * retrieveBizResponse passes this same array to the delegate, so the fields listed here are the
   * ones fetched.
   */
  public String[] getQueryFields() {
    return new String[]{SecurityBizMetafield.PRIV_NAME.getFieldId(), SecurityBizMetafield.PRIV_DESC.getFieldId()};
  }
}
