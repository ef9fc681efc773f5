/*
 * Lists Organization records for the security admin pages, sorted by organization name ascending,
 * with query, server-side sorting and return enabled. The table renderer is given this action as
 * both its cell link generator and its row actions link generator. Each link it builds is
 * therefore passed through appendSubclassTypeToLink and gains the row's organization type as the
 * entity type parameter. The query and delete page paths come from the mapping's forwards named
 * after the matching action purpose, with an action parameter added.
 */
package com.talbero.security.web;

import com.talbero.framework.portal.Ordering;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.web.actions.GenericActionPurpose;
import com.talbero.framework.web.html.view.TableRenderer;
import com.talbero.framework.web.util.ListActionBase;
import com.talbero.framework.web.util.SubclassTrafficAction;
import com.talbero.framework.web.util.WebUtils;
import com.talbero.security.SecurityField;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class OrganizationListAction extends ListActionBase
              implements TableRenderer.TableCellLinkGenerator, TableRenderer.TableCellActionsLinkGenerator {

  @Override
  protected String getBizResponseClassName() {
    return "Organization";
  }

  @Override
  protected boolean shouldAllowQuery() {
    return true;
  }

  @Override
  protected Ordering[] getListOrdering() {
    return new Ordering[] {new Ordering(Ordering.asc(SecurityField.ORG_NAME))};
  }


  @Override
  protected boolean shouldAllowServerSideSort() {
    return true;
  }


  @Override
  protected void customizeTableRenderer(TableRenderer inTableRenderer, ActionMapping inMapping, HttpServletRequest inRequest, QueryResult inQueryResult) {
      super.customizeTableRenderer(inTableRenderer, inMapping, inRequest, inQueryResult);
      inTableRenderer.setTableCellLinkGenerator(this);
      inTableRenderer.setTableCellActionLinkGenerator(this);
  }

  @Override
  protected String lookupQueryPage(ActionMapping inMapping, HttpServletRequest inRequest) {
    // This expects the mapping to define a forward named for the query purpose, and the same name
    // is also sent as the action parameter.
    ActionForward af = inMapping.findForward(GenericActionPurpose.QUERY.getName());
    String path = af.getPath();
    path = WebUtils.addParmToRequestString(path, "action", GenericActionPurpose.QUERY.getName());
    return path;
  }


  @Override
  protected String lookupDeletePage(ActionMapping inMapping, HttpServletRequest inRequest, String inId) {
    ActionForward af = inMapping.findForward(GenericActionPurpose.DELETE.getName());
    String path = af.getPath();
    path = WebUtils.addParmToRequestString(path, "action", GenericActionPurpose.DELETE.getName());
    // The id parameter carries the literal token $pk rather than inId, so the returned path is the
    // same for every row.
    path = WebUtils.addParmToRequestString(path, "id", "$pk");
    return path;
  }

  protected String getPageId() {
    return "SECURITY_ADMIN_VIEW_ORGANIZATIONS";
  }

  /**
   * Nine organization field ids are added in a fixed order, and getQueryFields returns them as an
   * array in that same order.
   */
  protected List getQueryFieldList() {
    List fields = new ArrayList();
    fields.add(SecurityField.ORG_NAME.getFieldId());
    fields.add(SecurityField.ORG_CODE.getFieldId());
    fields.add(SecurityField.ORG_TYPE.getFieldId());
    fields.add(SecurityField.ORG_TEL.getFieldId());
    fields.add(SecurityField.ORG_FAX.getFieldId());
    fields.add(SecurityField.ORG_CONTACT.getFieldId());
    fields.add(SecurityField.ORG_TITLE.getFieldId());
    fields.add(SecurityField.ORG_CITY.getFieldId());
    fields.add(SecurityField.ORG_STATE.getFieldId());
    return fields;
  }

    /**
     * Get the list of fields that are user filterable.
     * @return list of fieldIds.
     */
    public String[] getQueryFields() {
      List fields = getQueryFieldList();
      String[] fieldStrArray = new String[fields.size()];
      return (String[]) fields.toArray(fieldStrArray);
    }


  @Override
  protected boolean shouldAllowReturn() {
    return true;
  }


  /**
   * Reads the organization type from the row as a string and appends it to the link under
   * SubclassTrafficAction's entity type parameter name.
   */
  private String appendSubclassTypeToLink(String inLink, ValueObject inVao) {

      String subclassType = inVao.getFieldAsString(SecurityField.ORG_TYPE);

      return WebUtils.addParmToRequestString(inLink, SubclassTrafficAction.ENTITY_TYPE_PARAMETER_NAME, subclassType);
  }


  public String generateCellLink(TableRenderer inTableRenderer, String inLink, boolean inEditable, boolean inNew, ValueObject inVao) {
      return appendSubclassTypeToLink(inLink, inVao);
  }


  public String generateTableCellActionsLink(TableRenderer inTableRenderer, String inLink, ValueObject inVao) {
      return appendSubclassTypeToLink(inLink, inVao);
  }
}
