/*
 * Handles deletion of an organization through the variform CRUD flow. submitDelete sends a bulk
 * delete of the single organization named by the request's primary key. On failure it turns a
 * fixed security failure key into a severe error, records it both as Struts errors and as request
 * error info, and reposts to the delete page; otherwise it follows the "success" forward.
 */
package com.talbero.security.web;

import com.talbero.framework.SecurityPropertyKeys;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.util.MetafieldUserMessageImp;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.MessageUtils;
import com.talbero.framework.web.variforms.VariformCrudAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jetbrains.annotations.Nullable;

public class OrganizationCrudVariformAction extends VariformCrudAction {

  @Override
  protected String getDeletePageId(final ActionForm inOutActionForm, final HttpServletRequest inRequest) {
    return "SECURITY_ADMIN_DELETE_ORG";
  }


  @Override
  @Nullable
  protected ActionForward submitDelete(final ActionMapping inMapping, final CrudForm inOutForm,
                                       final HttpServletRequest inRequest, final HttpServletResponse inOutResponse) {
    LOGGER.debug("submitDelete called");
    WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);

    // A one-element key array lets the bulk delete call remove a single record, and the entity
    // name "Organization" selects what kind of record is deleted.
    BizResponse bizResponse = CrudDelegate.getBizDelegate().requestBulkDelete(wrc.getUserContext(),
            "Organization", new String[] {getPrimaryKey(inRequest, inOutForm)});

    if (bizResponse.hasRequestFailed()) {
      MetafieldUserMessageImp msg = new MetafieldUserMessageImp(SecurityPropertyKeys.SECURITY__ORG_DELETE_FAILURE,null, null);
      msg.setDefaultMessage(null);
      msg.setSeverity(MessageLevel.SEVERE);
      ActionErrors errors = new ActionErrors();
      // The error is keyed by the message's field id when it has one, so it can be tied to that
      // field; otherwise the key is null.
      String fieldId = (msg.getMetafieldId() != null) ? msg.getMetafieldId().getFieldId() : null;
      errors.add(fieldId, MessageUtils.userMessage2ActionError(msg, inRequest));
      MessageUtils.stickErrInfoInRequest(inRequest, msg);
      saveErrors(inRequest, errors);
      // The delete page id is stashed before reposting so that the repost returns to the delete
      // page with the saved errors.
      stashPageId(inRequest, getDeletePageId(inOutForm, inRequest));
      return getForwardToRepostPage(inMapping, inOutForm, inRequest, inOutResponse);

    }

    return inMapping.findForward("success");
  }


  private static final Logger LOGGER = Logger.getLogger(OrganizationCrudVariformAction.class);
}
