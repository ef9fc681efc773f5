/*
 * Drives create, update, query and delete of the "Organization" entity on top of the
 * standard-fields CRUD base. submitQuery turns the organization search form into a domain query,
 * stores it among the session user's recent queries and redirects to the success path with the
 * returned key. submitDelete bulk-deletes the single row whose key the form holds and, on a severe
 * result, returns to the input page with an error. Fixed page ids label the edit, delete, add and
 * query screens.
 */
package com.talbero.security.web;

import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.SecurityField;
import com.talbero.framework.SecurityPropertyKeys;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.util.MetafieldUserMessageImp;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.CrudStdFieldsAction;
import com.talbero.framework.web.util.MessageUtils;
import com.talbero.framework.web.util.WebUtils;
import com.talbero.security.presentation.UserCache;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jetbrains.annotations.Nullable;

/**
 * Organization class CRUD Action class
 *
 */
@Deprecated
public class OrganizationCrudAction extends CrudStdFieldsAction {

    protected String getBusinessEntityName() {
        return "Organization";
    }

    @Nullable
	protected String getPrimaryKeyFieldId() {
        return SecurityField.ORG_GKEY.getFieldId();
    }

    /**
     * The fifteen editable organization fields the base action handles besides the primary key.
     */
    protected String[] getNonPrimaryKeyFieldIds() {
        return new String[]{
            SecurityField.ORG_NAME.getFieldId(),
            SecurityField.ORG_CODE.getFieldId(),
            SecurityField.ORG_TYPE.getFieldId(),
            SecurityField.ORG_TEL.getFieldId(),
            SecurityField.ORG_FAX.getFieldId(),
            SecurityField.ORG_CONTACT.getFieldId(),
            SecurityField.ORG_TITLE.getFieldId(),
            SecurityField.ORG_ADDRESS_LINE1.getFieldId(),
            SecurityField.ORG_ADDRESS_LINE2.getFieldId(),
            SecurityField.ORG_DESCRIPTION.getFieldId(),
            SecurityField.ORG_COUNTRY_ID.getFieldId(),
            SecurityField.ORG_CITY.getFieldId(),
            SecurityField.ORG_STATE.getFieldId(),
            SecurityField.ORG_MAIL_CODE.getFieldId(),
            SecurityField.ORG_TIME_ZONE.getFieldId()
        };
    }

    protected ActionForward submitQuery(ActionMapping inMapping, CrudForm inOutForm, HttpServletRequest inRequest,
                                        HttpServletResponse inOutResponse) {
        LOGGER.debug("organizationCrudAction - submitQuery called");

        // Get Query
        DomainQuery query = BizRequest.createDomainQuery(getBusinessEntityName());

        // Set maximum limits for this query
        query.setDqFirstResult(getQueryBounds(inRequest).getFirstResult());
        // Both the first-result offset and the page size come from getQueryBounds, which is called
        // once for each.
        query.setDqMaxResults(getQueryBounds(inRequest).getMaxResults());

        // Create the predicate such that the Summary screen displays in the form
        FieldChanges properties = inOutForm.getMasterFieldChanges();
        // The output array is indexed like the form's master changes; only five field ids fill a
        // slot, and any other change leaves its slot null.
        FieldChange[] fieldData = new FieldChange[properties.getLength()];
        for (int i = 0; i < properties.getLength(); i++) {
            FieldChange fieldChange = properties.getFieldChange(i);
            // Search-form fields with the _NOT_REQ ids are rewritten to the real organization
            // fields, using the form's master value stored under the _NOT_REQ id; for example a
            // change on ORG_NAME_NOT_REQ becomes a FieldChange on ORG_NAME. City and state keep
            // their own ids.
            if (fieldChange.getFieldId().equals(SecurityBizMetafield.ORG_NAME_NOT_REQ.getFieldId())) {
                fieldData[i] = new FieldChange(SecurityField.ORG_NAME,
                    inOutForm.getMasterValue(SecurityBizMetafield.ORG_NAME_NOT_REQ.getFieldId()));
            }
            else if (fieldChange.getFieldId().equals(SecurityBizMetafield.ORG_CODE_NOT_REQ.getFieldId())) {
                fieldData[i] = new FieldChange(SecurityField.ORG_CODE,
                    inOutForm.getMasterValue(SecurityBizMetafield.ORG_CODE_NOT_REQ.getFieldId()));
            }
            else if (fieldChange.getFieldId().equals(SecurityBizMetafield.ORG_TYPE_NOT_REQ.getFieldId())) {
                fieldData[i] = new FieldChange(SecurityField.ORG_TYPE,
                    inOutForm.getMasterValue(SecurityBizMetafield.ORG_TYPE_NOT_REQ.getFieldId()));
            }
            else if (fieldChange.getFieldId().equals(SecurityField.ORG_CITY.getFieldId())) {
                fieldData[i] = new FieldChange(SecurityField.ORG_CITY,
                    inOutForm.getMasterValue(SecurityField.ORG_CITY.getFieldId()));
            }
            else if (fieldChange.getFieldId().equals(SecurityField.ORG_STATE.getFieldId())) {
                fieldData[i] = new FieldChange(SecurityField.ORG_STATE,
                    inOutForm.getMasterValue(SecurityField.ORG_STATE.getFieldId()));
            }
        }

        FieldChanges fieldChanges = new FieldChanges(fieldData);
        Iterator iterator = fieldChanges.getIterator();
        while (iterator.hasNext()) {
            FieldChange field = (FieldChange) iterator.next();
            // A field that yields no predicate is skipped, so it places no condition on the query.
            PredicateIntf predicate = getQueryPredicateForField(field, inOutForm);
            if (predicate != null) {
                query.addDqPredicate(predicate);
            }
        }
        // Add recent query to the recentQueries Array.
        UserCache userCache = getSessionUserInfo(inRequest);
        // The query is kept in the session user's recent queries, and the returned key identifies
        // it there.
        String domainKey = userCache.addToRecentQueries(query);

        ActionForward forward = inMapping.findForward("success");

        // The key is added to the success path as the queryKey parameter, and the forward is built
        // with redirect set to true, so the browser issues a new request for that URL.
        String mungedPath = WebUtils.addParmToRequestString(forward.getPath(), "queryKey", domainKey);
        return new ActionForward(mungedPath, true);
    }

    /**
      * This method acts as the handler of delete
      */
    protected ActionForward submitDelete(ActionMapping inMapping, CrudForm inForm, HttpServletRequest inRequest,
                                         HttpServletResponse inOutResponse) {
        LOGGER.debug("submitDelete called");

        // The form's primary key is wrapped in a one-element array for the bulk delete call.
        BizResponse bizResponse = CrudDelegate.requestBulkDelete(getBusinessEntityName(), new String[]{fetchPrimaryKey(inForm)});
        // Only a SEVERE message in the response sends the user back; lower-level messages fall
        // through to success.
        if (bizResponse.containsMessageLevel(MessageLevel.SEVERE)) {
            // The error shown is always the fixed organization-delete-failure key with no
            // arguments, whatever the response's own messages say.
            MetafieldUserMessageImp msg = new MetafieldUserMessageImp(
                    SecurityPropertyKeys.SECURITY__ORG_DELETE_FAILURE, null, null);

            msg.setDefaultMessage(null);
            msg.setSeverity(MessageLevel.SEVERE);
            ActionErrors errors = new ActionErrors();
            // fieldId is null when the message carries no metafield.
            String fieldId = msg.getMetafieldId() != null ? msg.getMetafieldId()
                .getFieldId() : null;

            errors.add(fieldId, MessageUtils.userMessage2ActionError(msg, inRequest));
            // The same message is both placed in the request and saved as Struts errors.
            MessageUtils.stickErrInfoInRequest(inRequest, msg);
            saveErrors(inRequest, errors);
            // The delete page id is stashed with the request before returning to the mapping's
            // input. That input is forwarded rather than redirected, so the saved errors stay
            // available within this request.
            stashPageId(inRequest, getDeletePageId(inForm, inRequest));
            return new ActionForward(inMapping.getInput());
        }

        // Reached when the delete response holds no SEVERE message.
        return inMapping.findForward("success");
    }

    protected String getUpdatePageId(ActionForm inActionForm, HttpServletRequest inRequest) {
        return "SECURITY_ADMIN_EDIT_ORG";
    }

    protected String getDeletePageId(ActionForm inActionForm, HttpServletRequest inRequest) {
        return "SECURITY_ADMIN_DELETE_ORG";
    }

    protected String getCreatePageId(ActionForm inActionForm, HttpServletRequest inRequest) {
        return "SECURITY_ADMIN_ADD_ORG";
    }

    protected String getQueryPageId(ActionForm inOutActionForm, HttpServletRequest inRequest) {
        return "SECURITY_ADMIN_QUERY_ORG";
    }

    private static final Logger LOGGER = Logger.getLogger(OrganizationCrudAction.class);
}
