package com.talbero.framework.web.util;

import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.metafields.entity.EntityIdFactory;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.query.common.api.Bounded;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.security.presentation.UserCache;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jetbrains.annotations.Nullable;

/**
 * Extend from this class when representing an entity on a web page using standard meta*Field values stored in entities as
 * a whole, i.e. as listed and summarized as CRUD-managed on the METAFIELDS table (or its related extension tables, e.g.:
 * METAFIELDS_DATE)
 * This class helps you list information about the form (such as the fields it contains, etc.)
 * These features to be compatible with the JSP framework, that expects the struts ActionForm to have a certain standard
 * structure -- managed for you here.
 * Compared to assuming the CrudAction abstraction, here instead are the methods you wind up calling.
 * Constructor (call super-constructor)
 * Override to represent your entity name: getBusinessEntityName();
 * Return your entity's gkey field name: getPrimaryKeyFieldId();
 * Return your entity's other "real" field names: getNonPrimaryKeyFieldIds();
 * Possibly override menu verbs or other wiring
 *
 * @deprecated
 */
@Deprecated
public abstract class CrudStdFieldsAction extends CrudActionBase {

    /**
     * Standard constructor, no injection for the moment,
     */
    protected CrudStdFieldsAction() { }

    /**
     * Lets a CrudAction know what kind of entity it is referring to.  Returns the object name.
     * The user interacts with one at a time, and repeated methods in the ActionForm depend on this.
     *
     * @return name of the kind of entity this is an action for.
     */
    protected abstract String getBusinessEntityName();

    @Override
    protected EntityId getEntityId(WebRequestContext inContext, CrudForm inActionForm) {
        return EntityIdFactory.valueOf(getBusinessEntityName());
    }

    /**
     * In the context of a Crud Action, everything else depends on providing accurate value answers for the
     * primary key.
     *
     * @return constant String of the field in the entity object used as application primary key must have getter.
     */
    @Nullable
    protected abstract String getPrimaryKeyFieldId();

    /**
     * Abstraction to support retrieval of non-primary key fields in their generic style, referred to by name.
     *
     * @return the names of the non-primary-key fields
     */
    protected abstract String[] getNonPrimaryKeyFieldIds();

    /**
     * The App-defined primary key is not the same as the database-generated GKey value.  Therefore, we need to allow
     * a little flexibility in letting people define exactly what the CrudAction's primary key is, and what other
     * fields are important.
     *
     * @param inForm web form request submitted by user, in drivers' seat of this primary key lookup process
     * @return String for the key value of the primary key, if possible to define uniquely by a field of this name
     */
    @Nullable
    protected String fetchPrimaryKey(CrudForm inForm) {
        // note also that if this method is overridden, make sure it is kept in sync with getPrimaryKeyFieldId()
        return inForm.getMasterValueAsString(getPrimaryKeyFieldId());
    }

    /**
     * Be able to override just the set of fields to update compared to the ones that prints on the screen.  For example,
     * combo boxes are fields that display but we often don't want to describe them as modifications we may want to
     * save in the database.
     *
     * @return list of names you may want to consider when updating.
     */
    protected String[] getNonPrimaryKeyFieldIdsForUpdate() {
        return getNonPrimaryKeyFieldIds();
    }

    /**
     * Collect the original and current values of the fields to update.
     *
     * @param inForm  Struts-Form CrudForm for this CrudAction
     * @return object of all fields the user changed on the form.
     */
    protected FieldChanges fetchUpdateFieldChanges(CrudForm inForm) {
        final String[] depFields = getNonPrimaryKeyFieldIdsForUpdate();
        FieldChanges changes = new FieldChanges(depFields.length);
        for (String depField : depFields) {
            changes.setFieldChange(new FieldChange(depField, inForm.getMasterOriginalValue(depField), inForm.getMasterValue(depField)));
        }
        return changes;
    }

    /**
     * Validate all the fields represented in this object: the primary key field and all the non-primary-key fields.
     *
     * @param inCrudForm &nbsp
     * @param inRequest &nbsp
     * @return &nbsp
     */
    @Nullable
    protected ActionErrors validateAllFields(CrudForm inCrudForm, HttpServletRequest inRequest) {
        final String[] depFields = getNonPrimaryKeyFieldIds();
        final String[] allFields = new String[1+depFields.length];
        allFields[0] = getPrimaryKeyFieldId();
        System.arraycopy(depFields, 0, allFields, 1, depFields.length);
        return validateInputFields(allFields, inCrudForm, inRequest);
    }

    /**
     * Validate the dependent fields represented by this action.  Override to calculate the dependent fields
     * differently, so that the validations match the fields actually registered on the page.
     *
     * @param inCrudForm &nbsp
     * @param inRequest &nbsp
     * @return &nbsp
     */
    @Nullable
    protected ActionErrors validateDependentFields(CrudForm inCrudForm, HttpServletRequest inRequest) {
        return validateInputFields(getNonPrimaryKeyFieldIds(), inCrudForm, inRequest);
    }

    /**
     * Override and manage the client's GKeyType field somehow.
     */
    protected String getPrimaryKey(HttpServletRequest inRequest) {
        return inRequest.getParameter("id");
    }

    /**
     * Refresh form state in this action's server cache.
     */
    private void setUpForm(CrudForm inForm, HttpServletRequest inRequest) {
        // get the key and use it to re-discover the desired business object
        final String id = getPrimaryKey(inRequest);
        final ValueObject vao = CrudDelegate.retrieveValueObjectForEntity(getUserContext(inRequest), getBusinessEntityName(), id, getNonPrimaryKeyFieldIds());
        // copy the values into the form
        inForm.setMasterValues(vao);
        inForm.setValue(getPrimaryKeyFieldId(), id);
    }

    /**
     * Set up the actionForm with administrative details before standard enterUpdate processes.
     *
     * @return &nbsp
     */
    @Override
    protected ActionForward enterUpdate(ActionMapping inMapping,
                                        CrudForm inOutForm,
                                        HttpServletRequest inRequest,
                                        HttpServletResponse inOutResponse) {
        setUpForm(inOutForm, inRequest);
        return super.enterUpdate(inMapping, inOutForm, inRequest, inOutResponse);
    }

    /**
     * Set up the action with administrative details before delete processes.
     *
     * @param inMapping
     * @param inOutForm  &nbsp
     * @param inRequest &nbsp
     * @return &nbsp
     */
    @Override
    protected ActionForward enterDelete(ActionMapping inMapping, CrudForm inOutForm, HttpServletRequest inRequest,
      HttpServletResponse inOutResponse) {
        setUpForm(inOutForm, inRequest);
        return super.enterDelete(inMapping, inOutForm, inRequest, inOutResponse);
    }

    private ActionForward getForwardToSuccessPage(ActionMapping inMapping, CrudForm inForm) {
        ActionForward af = null;
        if (shouldReturnToPriorAction()) {
            af = getPriorReturnAction(inMapping, inForm);
        }
        if (af == null) {
            af = inMapping.findForward("success");
        }

        return af;
    }

    /**
     * Perform the business-oriented submit update activity.
     *
     * @return &nbsp
     */
    @Override
    @Nullable
    protected ActionForward submitUpdate(ActionMapping inMapping,
                                         CrudForm inForm,
                                         HttpServletRequest inRequest,
                                         HttpServletResponse inOutResponse)
                                                            throws BizViolation {
        final String pk = fetchPrimaryKey(inForm);
        LOGGER.debug("submitUpdate called for key=" + pk);
        final BizResponse bizResponse = CrudDelegate.requestUpdate(getUserContext(inRequest), getBusinessEntityName(),
                pk,
          fetchUpdateFieldChanges(inForm));

        boolean errors = saveBizValidationErrors(bizResponse, inMapping, inRequest);

        if (errors) {
            return getForwardToRepostPage(inMapping, inForm, inRequest, inOutResponse);
        } else {
            return getForwardToSuccessPage(inMapping, inForm);
        }
    }

    /**
     * Perform the real business-oriented submit create activity.
     *
     * @return &nbsp
     */
    @Override
    @Nullable
    protected ActionForward submitCreate(ActionMapping inMapping,
                                         CrudForm inForm,
                                         HttpServletRequest inRequest,
                                         HttpServletResponse inOutResponse)
                                                            throws BizViolation {
        LOGGER.debug("submitCreate called");
        final BizResponse bizResponse = CrudDelegate.requestCreate(getUserContext(inRequest), getBusinessEntityName(),
          fetchPrimaryKey(inForm), fetchUpdateFieldChanges(inForm));

        boolean errors = saveBizValidationErrors(bizResponse, inMapping, inRequest);

        if (errors) {
            return getForwardToRepostPage(inMapping, inForm, inRequest, inOutResponse);
        } else {
            return getForwardToSuccessPage(inMapping, inForm);
        }
    }

    /**
     * Override in subclasses to get a non standard predicate.
     *
     * @param inFieldChange
     * @param inOutForm
     * @return null usually means: do nothing
     */
    @Nullable
    protected PredicateIntf getQueryPredicateForField(FieldChange inFieldChange, CrudForm inOutForm) {
        return QueryActionUtils.getQueryPredicateForField(inFieldChange, inOutForm);
    }

    /**
     * This is the query submit method.
     *
     * @param inMapping
     * @param inOutForm &nbsp
     * @param inRequest &nbsp
     * @return &nbsp
     */
    @Override
    protected ActionForward submitQuery(ActionMapping inMapping,
                                        CrudForm inOutForm,
                                        HttpServletRequest inRequest,
                                        HttpServletResponse inOutResponse) {
        LOGGER.debug("submitQuery called");
        final DomainQuery query = QueryUtils.createDomainQuery(getBusinessEntityName());
        final Bounded b = getQueryBounds(inRequest);
        query.setDqFirstResult(b.getFirstResult());
        query.setDqMaxResults(b.getMaxResults());
        final FieldChanges fieldChanges = inOutForm.getMasterFieldChanges();
        for (Iterator iterator = fieldChanges.getIterator(); iterator.hasNext();) {
            final FieldChange field = (FieldChange) iterator.next();
            final PredicateIntf predicate = getQueryPredicateForField(field, inOutForm);
            if (predicate != null) {
                query.addDqPredicate(predicate);
            }
        }
        UserCache u = getSessionUserInfo(inRequest);
        String domainKey = u.addToRecentQueries(query);
        ActionForward forward = inMapping.findForward("success");
        String mungedPath = WebUtils.addParmToRequestString(forward.getPath(), "queryKey", domainKey);
        return new ActionForward(mungedPath, true);

    }


    /**
     * If you have a convention of naming query fields differently from create/update fields,
     * override here to give an alternative.
     *
     * @return the field id to use in the query; by default the given field id
     * @deprecated recommend you override getQueryPredicateForField
     */
    @Deprecated
    protected String findFieldQueryReplacement(String inFieldId) {
        return inFieldId;
    }

    /**
     * Delete the entity identified by the form's primary key.
     *
     * @param inMapping
     * @param inForm  &nbsp
     * @param inRequest &nbsp
     * @return &nbsp
     */
    @Override
    @Nullable
    protected ActionForward submitDelete(ActionMapping inMapping, CrudForm inForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        LOGGER.debug("submitDelete called");
        final BizResponse bizResponse = CrudDelegate.requestBulkDelete(getBusinessEntityName(), new String[]{fetchPrimaryKey(inForm)});
        boolean errors = saveBizValidationErrors(bizResponse, inMapping, inRequest);

        if (errors) {
            return getForwardToRepostPage(inMapping, inForm, inRequest, inOutResponse);
        } else {
            return inMapping.findForward("success");
        }
    }




    private static final Logger LOGGER = Logger.getLogger(CrudStdFieldsAction.class);
}
