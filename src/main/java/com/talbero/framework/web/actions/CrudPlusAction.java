/*
 * Drives a Struts form through create, update, duplicate, delete, view, list and query requests.
 * execute picks a GenericActionPurpose from the action request parameter or from the form, decides
 * whether the form was submitted, and hands off to one execute method per purpose. Each of those
 * runs an enter, cancel or submit path, with the subclass hooks running between the form's begin
 * and end calls for populating or for submit processing. Submits populate field changes, run
 * preprocessValidation and a validate hook, then either repost to the form's view path with saved
 * errors or call the submit hook. The default hooks pick named forwards from the mapping in a
 * fixed fallback order, optionally led by a redirect to a checked return path, and several
 * outcomes then get the form's queryKey appended.
 */
package com.talbero.framework.web.actions;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.metafields.MetafieldDictionaryFormValidator;
import com.talbero.framework.web.sitemap.PageIdStasher;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.FormValidator;
import com.talbero.framework.web.util.MessageUtils;
import com.talbero.framework.web.util.ReturnPathStasher;
import com.talbero.framework.web.util.ValidationActionBase;
import com.talbero.framework.web.util.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jetbrains.annotations.Nullable;

/**
 * The CrudPlusAction is a generic action class that provides a generic framework for
 * user interfaces that are used to create, update, or delete objects.
 * <p/>
 * It is called, "CRUD PLUS" because objects can also be duplicated, viewed (read-only),
 * queried or listed.  Subclasses override the enter/submit/cancel hooks as necessary
 * to add functionality on top of the basic flow.
 * <p/>
 * The type of action that is requested is determined by the action request parameter,
 * or, if absent, by the action held on the form.  When neither is present, update is assumed.
 */
public class CrudPlusAction extends ValidationActionBase {

    // Various "out" forwards
    public static final String FORWARD_SHOW = "show";                // A VERY BASIC FORWARD for ANY purpose.
    public static final String FORWARD_SHOW_EDIT = "showEdit";       // Show forward for any purpose except delete and query
    /**
     * getForwardToShowPage tries this first for VIEW; if the mapping lacks it, VIEW falls back to
     * showEdit and then to show.
     */
    public static final String FORWARD_SHOW_VIEW = "showView";
    public static final String FORWARD_SHOW_UPDATE = "showUpdate";
    public static final String FORWARD_SHOW_DUPLICATE = "showDuplicate";
    public static final String FORWARD_SHOW_CREATE = "showCreate";
    public static final String FORWARD_SHOW_DELETE = "showDelete";
    public static final String FORWARD_SHOW_QUERY = "showQuery";
    public static final String FORWARD_SHOW_LIST = "showList";
    /**
     * Has the same value as FORWARD_SHOW, so both constants name one mapping entry.
     */
    public static final String FORWARD_SHOW_PAGE = "show";

    public static final String FORWARD_SUCCESS = "success";          //  Success Forward when nothing else matches.
    public static final String FORWARD_SUCCESS_EDIT = "successEdit";    // Success Forward for any purpose except delete and query.
    /**
     * getForwardToSuccessPage tries each purpose's own success forward first; a missing one falls
     * back to successEdit, except for DELETE and QUERY, and then to success.
     */
    public static final String FORWARD_SUCCESS_UPDATE = "successUpdate";
    public static final String FORWARD_SUCCESS_VIEW = "successView";
    public static final String FORWARD_SUCCESS_CREATE = "successCreate";
    public static final String FORWARD_SUCCESS_DELETE = "successDelete";
    public static final String FORWARD_SUCCESS_QUERY = "successQuery";
    public static final String FORWARD_SUCCESS_LIST = "successList";
    public static final String FORWARD_SUCCESS_DUPLICATE = "successDuplicate";
    public static final String FORWARD_CANCEL = "cancel";            // Cancel
    public static final String FORWARD_FAIL = "fail";                // Fail on validation or error
    public static final String FORWARD_ERROR = "error";
    public static final String FORWARD_NEXT = "next";

    /**
     * Request parameter whose value, such as "update", is matched by
     * GenericActionPurpose.getPurpose; it takes precedence over the action held on the form.
     */
    public static final String ACTION_PARAMETER_KEY = "action";
    public static final String WAIT_PARAMETER_KEY = "wait";


    /**
     * Returns a MetafieldDictionaryFormValidator set up to use the
     * MetafieldDictionary that is within the requestContext.
     */
    protected FormValidator getValidator(ActionMapping inActionMapping, ActionForm inOutActionForm, WebRequestContext inRequestContext) {
        IMetafieldDictionary mfdi = inRequestContext.getIMetafieldDictionary();
        // Called once per execute, before dispatch, and the validator it returns is the one every
        // submit path validates with, so an override changes validation for all purposes.
        return MetafieldDictionaryFormValidator.getInstance(mfdi);
    }

    /**
     * Creates the request context, determines the requested action and whether the form
     * is being submitted, then dispatches to the matching <em>executeXXX</em> method.
     * <p/>
     * When not submitting, the page id is stashed and, if the action returns to a prior
     * action, the returnPath request parameter is stashed as well.
     */
    @Nullable
    public ActionForward execute(ActionMapping inActionMapping,
                                 ActionForm inOutActionForm,
                                 HttpServletRequest inRequest,
                                 HttpServletResponse inOutHttpServletResponse) {

        GenericActionPurpose action;
        // The cast expects the mapping's form bean to be a CrudForm; a null form passes the cast
        // and is handled by the null checks below.
        CrudForm crudForm = (CrudForm) inOutActionForm;

        // Resolved before the request context exists; it is null when the parameter or form names
        // a purpose getPurpose does not know, and executeDispatch then only logs it.
        action = determineAction(inOutActionForm, inRequest);

        // The form is passed as both of the factory's form arguments; each per-purpose method asks
        // the factory again with the same request and form.
        WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, crudForm, crudForm);
        IMetafieldDictionary mfdi = wrc.getIMetafieldDictionary();

        if (crudForm != null) {
            // Gives the form the request's dictionary before any of the form's populate or
            // validation calls run later in this request.
            crudForm.setMetafieldDictionary(mfdi);
        }

        // Create the validator, set up with the request's MetafieldDictionary.
        FormValidator fv = getValidator(inActionMapping, inOutActionForm, wrc);

        boolean isSubmitting;
        // The form itself decides whether it was submitted.
        if (crudForm != null) {
            isSubmitting = crudForm.wasFormSubmitted(inRequest);
        } else {
            // Without a form, a POST is treated as a submission.
            isSubmitting = StringUtils.equalsIgnoreCase(inRequest.getMethod(), "POST");
        }

        if (!isSubmitting) {
            // Only enter requests stash here; getPageId returns null by default, and each
            // per-purpose method also stashes its own purpose-specific page id on enter.
            stashPageId(inRequest, getPageId(action, crudForm, inRequest));

            // Remember where to return to when this action supports returning to a prior action.
            if (shouldReturnToPriorAction()) {
                // Read straight from the request rather than the form; an empty or missing
                // parameter skips the stash.
                String path = inRequest.getParameter("returnPath");
                if (StringUtils.isNotEmpty(path)) {
                    ReturnPathStasher.stash(inRequest, path);
                }
            }
        }

        LOGGER.info("execute, action = " + action + ", isSubmitting = " + (isSubmitting ? "YES" : "NO"));

        // The submission flag and validator are worked out once here and passed down, so the
        // per-purpose methods do not derive them again.
        return executeDispatch(inActionMapping, crudForm, inRequest, inOutHttpServletResponse, action, fv, isSubmitting);
    }

    @Nullable
    private ActionForward executeDispatch(ActionMapping inActionMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutHttpServletResponse, GenericActionPurpose inAction, FormValidator inFormValidator, boolean inIsSubmitting) {
        // Purposes are compared by identity against the GenericActionPurpose constants; a null
        // action matches no branch and leaves the result null, which execute then returns.
        ActionForward retForward = null;
        if (inAction == GenericActionPurpose.CREATE) {
            retForward = executeCreate(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse, inFormValidator, inIsSubmitting);
        } else if (inAction == GenericActionPurpose.VIEW) {
            // View cannot be submitted, so is a simple case.
            retForward = executeView(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
        } else if (inAction == GenericActionPurpose.QUERY) {
            retForward = executeQuery(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse, inFormValidator, inIsSubmitting);
        } else if (inAction == GenericActionPurpose.UPDATE) {
            retForward = executeUpdate(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse, inFormValidator, inIsSubmitting);
        } else if (inAction == GenericActionPurpose.DUPLICATE) {
            retForward = executeDuplicate(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse, inFormValidator, inIsSubmitting);
        } else if (inAction == GenericActionPurpose.DELETE) {
            // Delete takes no validator because its submit path has no validation step.
            retForward = executeDelete(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse, inIsSubmitting);
        } else if (inAction == GenericActionPurpose.LIST) {
            retForward = executeList(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
            // LIST cannot be submitted, so is a simple case.
        } else {
            // Oops, no valid page will be delivered.
            LOGGER.error("execute: unexpected inAction code = "  + inAction);
        }
        return retForward;
    }

    /**
     * Enter, cancel or submit for DELETE. Unlike the other editing paths, a submit goes straight
     * to submitDelete with no populateFieldChanges, preprocessValidation or validation step.
     */
    private ActionForward executeDelete(ActionMapping inActionMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutHttpServletResponse, boolean inIsSubmitting) {
        ActionForward retForward;
        if (!inIsSubmitting) {
            LOGGER.info("State: Delete Enter");

            // Delete's page id comes from getDeletePageId, which returns null unless overridden.
            stashPageId(inRequest, getDeletePageId(inOutCrudForm, inRequest));
            WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutCrudForm, inOutCrudForm);
            // The enter hook runs between the form's beginEnterPopulate and endEnterPopulate
            // calls, so whatever state those set up is in place while enterDelete prepares the
            // page.
            inOutCrudForm.beginEnterPopulate(GenericActionPurpose.DELETE, wrc);
            retForward = enterDelete(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
            inOutCrudForm.endEnterPopulate(inRequest);

        } else if (inOutCrudForm.isCancelled()) {
            LOGGER.info("State: Delete Cancel");
            inOutCrudForm.beginSubmitProcessing();
            retForward = cancelDelete(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
            retForward = addQueryKeyToRequest(inOutCrudForm, retForward);
            inOutCrudForm.endSubmitProcessing();
        } else {
            LOGGER.info("State: Delete Submit");
            inOutCrudForm.beginSubmitProcessing();
            // submitDelete declares no BizViolation and nothing here catches exceptions, so a
            // failure in it leaves execute as an exception.
            retForward = submitDelete(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
            inOutCrudForm.endSubmitProcessing();
            retForward = addQueryKeyToRequest(inOutCrudForm, retForward);
        }
        return retForward;
    }

    /**
     * Update path; its try block covers field population and validation as well as submitUpdate,
     * so a BizViolation or other exception raised while reading or validating the posted fields
     * also ends on the repost page.
     */
    private ActionForward executeUpdate(ActionMapping inActionMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutHttpServletResponse, FormValidator inFormValidator, boolean inIsSubmitting) {
        ActionForward forward;
        WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutCrudForm, inOutCrudForm);
        if (!inIsSubmitting) {
            LOGGER.info("State: Update Enter");
            stashPageId(inRequest, getUpdatePageId(inOutCrudForm, inRequest));
            inOutCrudForm.beginEnterPopulate(GenericActionPurpose.UPDATE, context);
            forward = enterUpdate(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
            inOutCrudForm.endEnterPopulate(inRequest);
        } else if (inOutCrudForm.isCancelled()) {
            LOGGER.info("State: Update Cancel");
            inOutCrudForm.beginSubmitProcessing();
            forward = cancelUpdate(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
            inOutCrudForm.endSubmitProcessing();
            forward = addQueryKeyToRequest(inOutCrudForm, forward);
        } else {
            LOGGER.info("State: Update Submit");
            try {
                ActionErrors actionErrors = new ActionErrors();
                // Problems found while copying posted values onto the form go into the same error
                // list as validation errors, so either kind sends the user back to the repost
                // page.
                inOutCrudForm.populateFieldChanges(context, actionErrors);
                // On submit execute stashes no page id, so the form's own page id is stashed here
                // before validation can send the user back to the repost page.
                PageIdStasher.stashPageId(inRequest, inOutCrudForm.getPageId());
                // Runs after field changes are populated and before validateUpdate, so an override
                // sees the posted values and can act on them before the required-field checks.
                preprocessValidation(inOutCrudForm, GenericActionPurpose.UPDATE, context);
                validateUpdate(inOutCrudForm, inRequest, inFormValidator, actionErrors);
                // Any error stops the submit before beginSubmitProcessing; submitUpdate only runs
                // with an empty error list.
                if (!actionErrors.empty()) {
                    saveErrors(inRequest, actionErrors);
                    // Reposts to the form's view path; without one the forward is null.
                    forward = getForwardToRepostPage(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
                } else {
                    inOutCrudForm.beginSubmitProcessing();
                    forward = submitUpdate(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
                    inOutCrudForm.endSubmitProcessing();
                }
            } catch (BizViolation bv) {
                ActionErrors errors = new ActionErrors();
                // When the violation names a metafield the message is keyed to that field id so
                // the page can show it against the field; otherwise it is added under a null key.
                String fieldId = bv.getMetafieldId() != null ? bv.getMetafieldId().getFieldId() : null;
                errors.add(fieldId, MessageUtils.userMessage2ActionError(bv, inRequest));
                saveErrors(inRequest, errors);
                forward = getForwardToRepostPage(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
            } catch (Exception e) {
                // Any other exception is logged and shown as an error on the repost page.
                forward = getForwardToRepostPageAfterFailure("Update", e, inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
            }
            // The query key is appended to whichever forward was chosen, including the repost
            // one; a null forward stays null.
            forward = addQueryKeyToRequest(inOutCrudForm, forward);
        }
        return forward;
    }

    // Logs a failed submit and shows its exception as an error on the repost page.
    private ActionForward getForwardToRepostPageAfterFailure(String inState, Exception inException, ActionMapping inActionMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutHttpServletResponse) {
        LOGGER.error("State: " + inState + " Submit failed", inException);
        ActionErrors errors = new ActionErrors();
        // The exception's toString, its class name plus any message, fills the single argument of
        // the framework's generic message key, saved as a global error not tied to any field.
        errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(FrameworkPropertyKeys.ERROR__NULL_MESSAGE.getKey(), inException.toString()));
        saveErrors(inRequest, errors);
        return getForwardToRepostPage(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
    }

    // Hook called on submit before validation; does nothing by default.
    protected void preprocessValidation(CrudForm inOutCrudForm, GenericActionPurpose inPurpose, WebRequestContext inContext) {
    }

    /**
     * Duplicate path; field population and validation run outside the try, so only exceptions from
     * submitDuplicate are turned into repost-page errors, while one raised while populating or
     * validating leaves execute.
     */
    private ActionForward executeDuplicate(ActionMapping inActionMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutHttpServletResponse, FormValidator inFormValidator, boolean inIsSubmitting) {
        ActionForward retForward;
        WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutCrudForm, inOutCrudForm);

        if (!inIsSubmitting) {
            LOGGER.info("State: Duplicate Enter");
            // Uses the generic getPageId with DUPLICATE, since no duplicate-specific page id hook
            // exists.
            stashPageId(inRequest, getPageId(GenericActionPurpose.DUPLICATE, inOutCrudForm, inRequest));
            inOutCrudForm.beginEnterPopulate(GenericActionPurpose.DUPLICATE, context);
            retForward = enterDuplicate(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
            inOutCrudForm.endEnterPopulate(inRequest);
        } else if (inOutCrudForm.isCancelled()) {
            LOGGER.info("State: Duplicate Cancel");
            inOutCrudForm.beginSubmitProcessing();
            retForward = cancelDuplicate(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
            inOutCrudForm.endSubmitProcessing();
            retForward = addQueryKeyToRequest(inOutCrudForm, retForward);
        } else {
            LOGGER.info("State: Duplicate Submit");
            ActionErrors actionErrors = new ActionErrors();
            inOutCrudForm.populateFieldChanges(context, actionErrors);
            PageIdStasher.stashPageId(inRequest, inOutCrudForm.getPageId());
            preprocessValidation(inOutCrudForm, GenericActionPurpose.DUPLICATE, context);
            // Duplicate validates like update, adding checkGKeyPresent to the required-field check
            // that create uses.
            validateDuplicate(inOutCrudForm, inRequest, inFormValidator, actionErrors);
            if (!actionErrors.empty()) {
                saveErrors(inRequest, actionErrors);
                retForward = getForwardToRepostPage(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
            } else {
                try {
                    inOutCrudForm.beginSubmitProcessing();
                    retForward = submitDuplicate(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
                    inOutCrudForm.endSubmitProcessing();
                } catch (BizViolation bv) {
                    ActionErrors errors = new ActionErrors();
                    String fieldId = bv.getMetafieldId() != null ? bv.getMetafieldId().getFieldId() : null;
                    errors.add(fieldId, MessageUtils.userMessage2ActionError(bv, inRequest));
                    saveErrors(inRequest, errors);
                    retForward = getForwardToRepostPage(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
                } catch (Exception e) {
                    retForward = getForwardToRepostPageAfterFailure("Duplicate", e, inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
                }
            }
            // Appended to every outcome of the submit, including a repost forward built from the
            // view path.
            retForward = addQueryKeyToRequest(inOutCrudForm, retForward);
        }
        return retForward;
    }

    /**
     * Query path; none of its outcomes get the form's query key appended, and on submit any
     * exception from submitQuery gets the generic failure handling rather than a field-keyed
     * message.
     */
    @Nullable
    private ActionForward executeQuery(ActionMapping inActionMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutHttpServletResponse, FormValidator inFormValidator, boolean inIsSubmitting) {

        ActionForward retForward;
        WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutCrudForm, inOutCrudForm);

        if (!inIsSubmitting) {
            LOGGER.info("State: Query Enter");
            stashPageId(inRequest, getQueryPageId(inOutCrudForm, inRequest));
            inOutCrudForm.beginEnterPopulate(GenericActionPurpose.QUERY, context);
            retForward = enterQuery(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
            inOutCrudForm.endEnterPopulate(inRequest);

        } else if (inOutCrudForm.isCancelled()) {
            LOGGER.info("State: Query Cancel");
            inOutCrudForm.beginSubmitProcessing();
            retForward = cancelQuery(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
            inOutCrudForm.endSubmitProcessing();

        } else {
            LOGGER.info("State: Query Submit");
            ActionErrors actionErrors = new ActionErrors();
            inOutCrudForm.populateFieldChanges(context, actionErrors);
            PageIdStasher.stashPageId(inRequest, inOutCrudForm.getPageId());
            preprocessValidation(inOutCrudForm, GenericActionPurpose.QUERY, context);
            // validateQuery adds nothing by default, so without an override only errors from
            // populateFieldChanges stop the query.
            validateQuery(inOutCrudForm, inRequest, inFormValidator, actionErrors);
            if (!actionErrors.empty()) {
                saveErrors(inRequest, actionErrors);
                retForward = getForwardToRepostPage(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
            } else {
                try {
                    inOutCrudForm.beginSubmitProcessing();
                    retForward = submitQuery(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
                    inOutCrudForm.endSubmitProcessing();
                } catch (Exception e) {
                    retForward = getForwardToRepostPageAfterFailure("Query", e, inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
                }
            }

        }

        return retForward;
    }

    /**
     * View is entered only: executeDispatch passes it no submission flag, so even a posted VIEW
     * request runs this enter path and never validates or submits.
     */
    private ActionForward executeView(ActionMapping inActionMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutHttpServletResponse) {

        LOGGER.info("State: View Enter");

        stashPageId(inRequest, getViewPageId(inOutCrudForm, inRequest));

        WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutCrudForm, inOutCrudForm);
        inOutCrudForm.beginEnterPopulate(GenericActionPurpose.VIEW, context);
        ActionForward retForward = enterView(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
        inOutCrudForm.endEnterPopulate(inRequest);

        return retForward;
    }

    /**
     * List works like view: enter only, whatever the request method, with its page id from
     * getListPageId.
     */
    private ActionForward executeList(ActionMapping inActionMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutHttpServletResponse) {

        LOGGER.info("State: View Enter");

        stashPageId(inRequest, getListPageId(inOutCrudForm, inRequest));

        WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutCrudForm, inOutCrudForm);
        inOutCrudForm.beginEnterPopulate(GenericActionPurpose.LIST, context);
        ActionForward retForward = enterList(inActionMapping, inOutCrudForm, inRequest, inOutHttpServletResponse);
        inOutCrudForm.endEnterPopulate(inRequest);

        return retForward;
    }

    /**
     * Create path; the query key is read from the request on enter and appended only after a
     * cancel or a successful submit, never to a repost forward. The try catches only BizViolation,
     * so other exceptions from submitCreate leave execute.
     */
    @Nullable
    private ActionForward executeCreate(ActionMapping inActionMapping, CrudForm inCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutHttpServletResponse, FormValidator inValidator, boolean inIsSubmitting) {

        ActionForward retForward;
        WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inCrudForm, inCrudForm);

        if (!inIsSubmitting) {

            LOGGER.info("State: Create Enter");

            stashPageId(inRequest, getCreatePageId(inCrudForm, inRequest));

            inCrudForm.beginEnterPopulate(GenericActionPurpose.CREATE, context);

            // Pick up the queryKey so that we can return to the current browse afterwards.
            inCrudForm.setQueryKey(inRequest.getParameter("queryKey"));

            // enterCreate runs after the query key is set, so an override can read it; a missing
            // queryKey parameter sets null, and addQueryKeyToRequest then leaves later forwards
            // unchanged.
            retForward = enterCreate(inActionMapping, inCrudForm, inRequest, inOutHttpServletResponse);
            inCrudForm.endEnterPopulate(inRequest);


        } else if (inCrudForm.isCancelled()) {
            LOGGER.info("State: Create Cancel");

            inCrudForm.beginSubmitProcessing();
            retForward = cancelCreate(inActionMapping, inCrudForm, inRequest, inOutHttpServletResponse);
            inCrudForm.endSubmitProcessing();
            retForward = addQueryKeyToRequest(inCrudForm, retForward);
        } else {
            LOGGER.info("State: Create Submit");
            ActionErrors actionErrors = new ActionErrors();
            inCrudForm.populateFieldChanges(context, actionErrors);
            PageIdStasher.stashPageId(inRequest, inCrudForm.getPageId());
            preprocessValidation(inCrudForm, GenericActionPurpose.CREATE, context);

            // Create checks only required fields; unlike update and duplicate it does not call
            // checkGKeyPresent.
            validateCreate(inCrudForm, inRequest, inValidator, actionErrors);

            if (!actionErrors.empty()) {
                saveErrors(inRequest, actionErrors);
                retForward = getForwardToRepostPage(inActionMapping, inCrudForm, inRequest, inOutHttpServletResponse);
            } else {
                try {
                    inCrudForm.beginSubmitProcessing();
                    retForward = submitCreate(inActionMapping, inCrudForm, inRequest, inOutHttpServletResponse);
                    inCrudForm.endSubmitProcessing();
                    // Only a successful submit gets the query key; the repost forwards in this
                    // branch are returned as built.
                    retForward = addQueryKeyToRequest(inCrudForm, retForward);
                } catch (BizViolation bv) {
                    ActionErrors errors = new ActionErrors();
                    String fieldId = bv.getMetafieldId() != null ? bv.getMetafieldId().getFieldId() : null;
                    errors.add(fieldId, MessageUtils.userMessage2ActionError(bv, inRequest));
                    saveErrors(inRequest, errors);
                    retForward = getForwardToRepostPage(inActionMapping, inCrudForm, inRequest, inOutHttpServletResponse);
                }
            }
        }

        return retForward;
    }

    /**
     * If a queryKey was present on the Form passed in; the
     * caller may pass us in the default forward, which
     * will get its (new) queryKey parameter added to the query string of
     * the forward's URL
     */
    protected ActionForward addQueryKeyToRequest(CrudForm inCrudForm, ActionForward inForward) {
        ActionForward retForward = inForward;
        String queryKey = inCrudForm.getQueryKey();
        // Nothing changes when the form has no query key or the forward is null, so a null forward
        // from a failed lookup passes straight through.
        if (StringUtils.isNotEmpty(queryKey) && inForward != null) {
            String newPath = WebUtils.addParmToRequestString(inForward.getPath(), "queryKey", queryKey);
            // A new ActionForward keeps the redirect flag but leaves the mapping's configured
            // forward untouched, so that forward's path does not gain the parameter for later
            // requests.
            retForward = new ActionForward(newPath, inForward.getRedirect());
        }

        return retForward;
    }


    @Nullable
    private GenericActionPurpose determineAction(ActionForm inOutActionForm, HttpServletRequest inRequest) {
        String actionStr;

        // With a null form only the request parameter or the update default can choose the
        // purpose.
        CrudForm crudForm = (CrudForm) inOutActionForm;
        actionStr = inRequest.getParameter(ACTION_PARAMETER_KEY);

        // Fall back to the action held on the form.
        if (StringUtils.isEmpty(actionStr) && crudForm != null && crudForm.getAction() != null) {
            actionStr = crudForm.getAction();
        }

        if (StringUtils.isEmpty(actionStr)) {
            LOGGER.debug("Cannot determine actionStr: update assumed.");
            actionStr = "update";     // Default to update if we can't tell.
        }

        // Example: no action parameter and no action on the form give "update", so the lookup
        // yields UPDATE; a value getPurpose does not recognise yields null.
        GenericActionPurpose purpose = GenericActionPurpose.getPurpose(actionStr);
        if (purpose == null) {
            // An unknown purpose is only logged; the caller receives null.
            LOGGER.error("determineAction cannot determine GenericActionPurpose.");
        }
        return purpose;
    }


    /**
     * Return the page id to use as the target resource for the form for the
     * given GenericActionPurpose.  A null page id means no page id is used.
     */
    @Nullable
    protected String getPageId(GenericActionPurpose inPurpose, ActionForm inOutActionForm, HttpServletRequest inRequest) {
        return null;
    }

    /**
     * Each purpose-specific page id hook returns null by default; its per-purpose method stashes
     * whatever it returns on enter.
     */
    @Nullable
    protected String getCreatePageId(ActionForm inOutActionForm, HttpServletRequest inRequest) {
        return null;
    }

    @Nullable
    protected String getViewPageId(ActionForm inOutActionForm, HttpServletRequest inRequest) {
        return null;
    }

    @Nullable
    protected String getQueryPageId(ActionForm inOutActionForm, HttpServletRequest inRequest) {
        return null;
    }

    @Nullable
    protected String getUpdatePageId(ActionForm inOutActionForm, HttpServletRequest inRequest) {
        return null;
    }

    @Nullable
    protected String getDeletePageId(ActionForm inOutActionForm, HttpServletRequest inRequest) {
        return null;
    }

    @Nullable
    protected String getListPageId(ActionForm inOutActionForm, HttpServletRequest inRequest) {
        return null;
    }

    /**
     * Null by default; the result goes to the validator's checkRequiredFields and, for update and
     * duplicate, to checkGKeyPresent.
     */
    @Nullable
    protected EntityId getEntityId(WebRequestContext inContext, CrudForm inActionForm) {
        return null;
    }

    /**
     * Builds its own context from the request and form, then checks the form's required fields for
     * the entity id from getEntityId, adding any problems to inErrors.
     */
    protected void validateCreate(CrudForm inOutCrudForm, HttpServletRequest inRequest, FormValidator inValidator, ActionErrors inErrors) {
        WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutCrudForm, inOutCrudForm);
        inValidator.checkRequiredFields(inOutCrudForm, getEntityId(wrc, inOutCrudForm), inErrors, wrc);
    }

    /**
     * Runs the required-field check and checkGKeyPresent with one entity id, so getEntityId is
     * called once per validation.
     */
    protected void validateUpdate(CrudForm inOutCrudForm, HttpServletRequest inRequest, FormValidator inValidator, ActionErrors inErrors) {
        WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutCrudForm, inOutCrudForm);
        EntityId entityId = getEntityId(wrc, inOutCrudForm);
        inValidator.checkRequiredFields(inOutCrudForm, entityId, inErrors, wrc);
        inValidator.checkGKeyPresent(inOutCrudForm, entityId, inErrors, wrc);
    }

    /**
     * Same checks as validateUpdate, so duplicate submits must pass the same required-field and
     * checkGKeyPresent tests.
     */
    protected void validateDuplicate(CrudForm inOutCrudForm, HttpServletRequest inRequest, FormValidator inValidator, ActionErrors inErrors) {
        WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutCrudForm, inOutCrudForm);
        EntityId entityId = getEntityId(wrc, inOutCrudForm);
        inValidator.checkRequiredFields(inOutCrudForm, entityId, inErrors, wrc);
        inValidator.checkGKeyPresent(inOutCrudForm, entityId, inErrors, wrc);
    }

    /**
     * Empty by default, so query submits are not checked for required fields.
     */
    protected void validateQuery(CrudForm inOutCrudForm, HttpServletRequest inRequest, FormValidator inValidator, ActionErrors inErrors) {
    }

    /**
     * The default enter, cancel and submit hooks only choose forwards by purpose; whatever an
     * override returns is what the calling per-purpose method returns, after any query key is
     * appended.
     */
    protected ActionForward enterCreate(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        return getForwardToShowPage(GenericActionPurpose.CREATE, inMapping, inOutCrudForm);
    }

    protected ActionForward cancelCreate(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        return getForwardToCancelPage(GenericActionPurpose.CREATE, inMapping, inOutCrudForm);
    }

    /**
     * Declares BizViolation so an override can raise one; executeCreate turns it into an error on
     * the repost page.
     */
    @Nullable
    protected ActionForward submitCreate(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) throws BizViolation {
        return getForwardToSuccessPage(GenericActionPurpose.CREATE, inMapping, inOutCrudForm);
    }

    protected ActionForward enterUpdate(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        return getForwardToShowPage(GenericActionPurpose.UPDATE, inMapping, inOutCrudForm);
    }

    protected ActionForward enterDuplicate(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        return getForwardToShowPage(GenericActionPurpose.DUPLICATE, inMapping, inOutCrudForm);
    }

    protected ActionForward cancelUpdate(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        return getForwardToCancelPage(GenericActionPurpose.UPDATE, inMapping, inOutCrudForm);
    }


    protected ActionForward cancelDuplicate(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        return getForwardToCancelPage(GenericActionPurpose.DUPLICATE, inMapping, inOutCrudForm);
    }

    /**
     * A BizViolation from an override is caught in executeUpdate and shown on the repost page.
     */
    @Nullable
    protected ActionForward submitUpdate(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) throws BizViolation {
        return getForwardToSuccessPage(GenericActionPurpose.UPDATE, inMapping, inOutCrudForm);
    }

    /**
     * A BizViolation from an override is caught in executeDuplicate and shown on the repost page.
     */
    @Nullable
    protected ActionForward submitDuplicate(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) throws BizViolation {
        return getForwardToSuccessPage(GenericActionPurpose.DUPLICATE, inMapping, inOutCrudForm);
    }

    protected ActionForward enterDelete(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        return getForwardToShowPage(GenericActionPurpose.DELETE, inMapping, inOutCrudForm);
    }

    protected ActionForward cancelDelete(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        return getForwardToCancelPage(GenericActionPurpose.DELETE, inMapping, inOutCrudForm);
    }

    /**
     * Declares no BizViolation, and executeDelete catches nothing around it.
     */
    @Nullable
    protected ActionForward submitDelete(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        return getForwardToSuccessPage(GenericActionPurpose.DELETE, inMapping, inOutCrudForm);
    }

    protected ActionForward enterView(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        return getForwardToShowPage(GenericActionPurpose.VIEW, inMapping, inOutCrudForm);
    }

    protected ActionForward enterList(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        return getForwardToShowPage(GenericActionPurpose.LIST, inMapping, inOutCrudForm);
    }

    protected ActionForward enterQuery(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        return getForwardToShowPage(GenericActionPurpose.QUERY, inMapping, inOutCrudForm);
    }

    /**
     * Goes through getForwardToSuccessPage, whose fallbacks skip successEdit for QUERY.
     */
    protected ActionForward submitQuery(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        return getForwardToSuccessPage(GenericActionPurpose.QUERY, inMapping, inOutCrudForm);
    }

    /**
     * Goes through getForwardToCancelPage, so the prior return redirect, then cancel, then success
     * are tried.
     */
    protected ActionForward cancelQuery(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        return getForwardToCancelPage(GenericActionPurpose.QUERY, inMapping, inOutCrudForm);
    }

    /**
     * Returns a redirect to the form's return path, or null if there is none.
     */
    @Nullable
    final protected ActionForward getPriorReturnAction(ActionMapping inMapping, CrudForm inOutCrudForm) {
        String path = inOutCrudForm.getReturnPath();
        // Example: "/admin/userList" becomes a redirect to "/admin/userList.do"; an empty path
        // returns null so callers fall back to the mapping's forwards.
        if (StringUtils.isNotEmpty(path)) {
            // Paths with a scheme or host, control characters or backslashes are refused and
            // logged, so the redirect only ever targets a path within this application.
            if (!isApplicationPath(path)) {
                LOGGER.warn("getPriorReturnAction: ignoring return path that is not an application path: " + path);
                return null;
            }
            // The return path is an action path without the .do suffix.
            return new ActionForward(path + ".do", true);
        }
        return null;
    }

    /**
     * Returns true if the path refers to a location within this application, i.e. it has
     * neither a scheme nor a host part.
     */
    private static boolean isApplicationPath(String inPath) {
        // Any ASCII control character, DEL or backslash rejects the path outright.
        for (int i = 0; i < inPath.length(); i++) {
            char c = inPath.charAt(i);
            if (c < 0x20 || c == 0x7f || c == '\\') {
                return false;
            }
        }
        // A leading "//" is a host reference with no scheme, so it is refused even without a
        // colon.
        if (inPath.startsWith("//")) {
            return false;
        }
        // A colon only counts if it comes before the first '/', '?' or '#', where it would end a
        // scheme.
        int colon = inPath.indexOf(':');
        if (colon < 0) {
            return true;
        }
        int delimiter = StringUtils.indexOfAny(inPath, "/?#");
        return delimiter >= 0 && delimiter < colon;
    }

    /**
     * Override to return true if your action is supposed to use the "returnPath"
     * mechanism.
     */
    protected boolean shouldReturnToPriorAction() {
        // Gates both the returnPath stash in execute and the return-path step at the head of
        // getForwardToSuccessPage and getForwardToCancelPage.
        return false;
    }

    /**
     * Tries, in order: the prior return redirect when enabled, the purpose's own success forward,
     * successEdit for all purposes but DELETE and QUERY, then success. Example: an UPDATE whose
     * mapping has only successEdit and success gets successEdit; a DELETE without successDelete
     * skips successEdit and gets success. Null when none of them exist.
     */
    protected ActionForward getForwardToSuccessPage(GenericActionPurpose inPurpose, ActionMapping inMapping, CrudForm inOutCrudForm) {
        ActionForward af = null;

        if (shouldReturnToPriorAction()) {
            af = getPriorReturnAction(inMapping, inOutCrudForm);
        }

        if (af == null && inPurpose == GenericActionPurpose.CREATE) {
            af = inMapping.findForward(FORWARD_SUCCESS_CREATE);
        }
        if (af == null && inPurpose == GenericActionPurpose.UPDATE) {
            af = inMapping.findForward(FORWARD_SUCCESS_UPDATE);
        }
        if (af == null && inPurpose == GenericActionPurpose.DELETE) {
            af = inMapping.findForward(FORWARD_SUCCESS_DELETE);
        }
        if (af == null && inPurpose == GenericActionPurpose.DUPLICATE) {
            af = inMapping.findForward(FORWARD_SUCCESS_DUPLICATE);
        }
        if (af == null && inPurpose == GenericActionPurpose.VIEW) {
            af = inMapping.findForward(FORWARD_SUCCESS_VIEW);
        }
        // Except for delete and query, fall back to the edit success forward.
        if (af == null && inPurpose != GenericActionPurpose.DELETE && inPurpose != GenericActionPurpose.QUERY) {
            af = inMapping.findForward(FORWARD_SUCCESS_EDIT);
        }
        if (af == null) {    // If we didn't find one that is supposed to match it... go for the usually used generic
            af = inMapping.findForward(FORWARD_SUCCESS);
        }
        return af;
    }

    /**
     * The purpose is not consulted: every purpose tries the prior return redirect, then cancel,
     * then success.
     */
    protected ActionForward getForwardToCancelPage(GenericActionPurpose inPurpose, ActionMapping inMapping, CrudForm inOutCrudForm) {
        ActionForward af = null;

        if (shouldReturnToPriorAction()) {
            af = getPriorReturnAction(inMapping, inOutCrudForm);
        }

        if (af == null) {
            af = inMapping.findForward(FORWARD_CANCEL);
        }
        if (af == null) {    // If we didn't find one that is supposed to match it... go for the usually used generic
            af = inMapping.findForward(FORWARD_SUCCESS);
        }

        return af;
    }

    /**
     * Show counterpart of the success lookup without the return-path step: the purpose's own show
     * forward, then showEdit except for DELETE and QUERY, then show. Example: a LIST whose mapping
     * has only showEdit and show gets showEdit.
     */
    protected ActionForward getForwardToShowPage(GenericActionPurpose inPurpose, ActionMapping inMapping, CrudForm inOutCrudForm) {
        ActionForward af = null;
        if (inPurpose == GenericActionPurpose.CREATE) {
            af = inMapping.findForward(FORWARD_SHOW_CREATE);
        }

        if (af == null && inPurpose == GenericActionPurpose.UPDATE) {
            af = inMapping.findForward(FORWARD_SHOW_UPDATE);
        }
        if (af == null && inPurpose == GenericActionPurpose.DELETE) {
            af = inMapping.findForward(FORWARD_SHOW_DELETE);
        }
        if (af == null && inPurpose == GenericActionPurpose.DUPLICATE) {
            af = inMapping.findForward(FORWARD_SHOW_DUPLICATE);
        }

        if (af == null && inPurpose == GenericActionPurpose.LIST) {
            af = inMapping.findForward(FORWARD_SHOW_LIST);
        }
        if (af == null && inPurpose == GenericActionPurpose.VIEW) {
            af = inMapping.findForward(FORWARD_SHOW_VIEW);
        }
        // Except for delete and query, fall back to the edit show forward.
        if (af == null && inPurpose != GenericActionPurpose.DELETE && inPurpose != GenericActionPurpose.QUERY) {
            af = inMapping.findForward(FORWARD_SHOW_EDIT);
        }
        if (af == null) {    // Go for the usual mapping, that's basically all we can do.
            af = inMapping.findForward(FORWARD_SHOW);
        }
        return af;
    }

    /**
     * A plain forward rather than a redirect to the form's view path keeps request attributes, so
     * errors just saved with saveErrors are still there when the page renders; with no view path
     * it logs an error and returns null.
     */
    @Nullable
    protected ActionForward getForwardToRepostPage(ActionMapping inMapping, CrudForm inOutCrudForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
        String vp = inOutCrudForm.getViewPath();
        if (StringUtils.isNotEmpty(vp)) {
            return new ActionForward(vp, false);
        }
        LOGGER.error("Unable to find the view path. This should have been set when the form was posted.");
        return null;
    }

    /**
     * Shared by all instances; each request's state is logged at info level and lookup failures at
     * error level.
     */
    private static final Logger LOGGER = Logger.getLogger(CrudPlusAction.class);
}
