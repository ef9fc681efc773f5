/*
 * Handles create, read, update, duplicate, delete, list and query requests for whatever entity a
 * named variform describes, so one Struts action serves many entities. The form id is resolved
 * from the form bean, a request parameter or a request attribute. The attribute is set in execute
 * from the mapping's parameter. The resolved Form supplies the entity name, the primary-key field,
 * the field list and the page id for each FormAction. Enter methods load the entity through the
 * CRUD business delegate into the CrudForm and forward to "showVariform". Submit methods send
 * field changes to the same delegate, save any resulting errors on the request and forward back to
 * the repost page, "cancel" or "success".
 */
package com.talbero.framework.web.variforms;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.IFieldValidator;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.metafields.entity.EntityIdFactory;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.MessageDictionary;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.api.FormContentTree;
import com.talbero.framework.presentation.variforms.providers.FormProvider;
import com.talbero.framework.query.common.api.Bounded;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.MetafieldUserMessageImp;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.web.actions.CrudPlusAction;
import com.talbero.framework.web.actions.GenericActionPurpose;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.sitemap.PageIdStasher;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.FormValidator;
import com.talbero.framework.web.util.MessageUtils;
import com.talbero.framework.web.util.OriginalRequestUrlStasher;
import com.talbero.framework.web.util.QueryActionUtils;
import com.talbero.framework.web.util.VariformFormValidator;
import com.talbero.framework.web.util.WebUtils;
import com.talbero.security.presentation.UserCache;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.jetbrains.annotations.Nullable;

/**
 * An action that is able to handle any type of request by dynamically deciding
 * the entity on the fly.
 */
public class VariformCrudAction extends CrudPlusAction {

	/**
	 * Used both as a request parameter name and as a request attribute name for the form id, so
	 * both getVariformId variants can read either source.
	 */
	public static final String FORM_KEY = "form";

	/**
	 * Each call rebuilds the request context and looks the form up again. Most methods below rely
	 * on it, so the form id must stay resolvable for the whole request.
	 */
	protected String getBusinessEntityName(HttpServletRequest inRequest, CrudForm inActionForm) {
		WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inActionForm, inActionForm);
		Form f = getForm(inActionForm, context);
		return f.getEntityId().getEntityName();
	}

	@Override
	protected EntityId getEntityId(WebRequestContext inContext, CrudForm inActionForm) {
		HttpServletRequest request = inContext.getRequest();
		String businessEntityName = getBusinessEntityName(request, inActionForm);
		return EntityIdFactory.valueOf(businessEntityName);
	}

	@Deprecated
	@Nullable
	protected String getPrimaryKeyFieldId(HttpServletRequest inRequest, CrudForm inActionForm) {

		WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inActionForm, inActionForm);
		return getPrimaryKeyFieldId(inActionForm, context).getQualifiedId();
	}

	/**
	 * Falls back to MetafieldId.PRIMARY_KEY when the factory yields null for the form's configured
	 * key field, so callers such as populateForm and enterDuplicate always get a field id to read
	 * or write.
	 */
	private MetafieldId getPrimaryKeyFieldId(CrudForm inActionForm, WebRequestContext inContext) {
		Form f = getForm( inActionForm, inContext );
		MetafieldId primaryKeyFieldId = MetafieldIdFactory.valueOf(f.getPrimaryKeyFieldId());
		if ( primaryKeyFieldId == null ) {
			primaryKeyFieldId = MetafieldId.PRIMARY_KEY;
		}
		return primaryKeyFieldId;
	}

	/**
	 * Returns the id of every FieldUsage item the form content for the current action yields, with
	 * true passed to getItems, in iteration order. The array is the field list that populateForm
	 * and repopulateForm hand to the retrieval. For example, an update layout with three field
	 * usages gives a three-element array.
	 */
	protected String[] getNonPrimaryKeyFieldIds(HttpServletRequest inRequest, CrudForm inActionForm) {

		RequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inActionForm , inActionForm);
		FormAction fa = getFormAction(inActionForm, context);
		if (fa == null) {
			LOGGER.error("getNonPrimaryKeyFieldIds(): form does not support requested action.");
		}
		Form f = getForm(inRequest, inActionForm);
		FormContentTree fct = f.getFormContent(fa);
		@SuppressWarnings("unchecked")
	    Collection<FieldUsage> fieldUsages = fct.getItems(FieldUsage.class, true);
		// The array is sized from the collection, so the running index fills it exactly.
		String[] fieldIds = new String[fieldUsages.size()];
		int index = 0;
		for (FieldUsage fieldUsage : fieldUsages) {
			fieldIds[index++] = fieldUsage.getFieldId();
		}
		return fieldIds;

	}

	@Deprecated
	@Nullable
	protected String getPrimaryKey(HttpServletRequest inRequest, CrudForm inActionForm) {
		WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(
				inRequest, inActionForm, inActionForm);
		return getPrimaryKeyValue(inActionForm, context);
	}
	/**
	 * Need to do the following:<ol>
	 * <li>Is there an "id" in the request parms?  If so, return it.</li>
	 * <li>Otherwise get the primary key's field ID, and return the form's value for it (note, if the primary key is a constructed key, don't use this method!)</li>
	 * </ol>
	 * @param inActionForm    CrudForm
	 * @param inContext        WebRequestContext
	 * @return string value.  May be null.
	 */
	@Nullable
	protected String getPrimaryKeyValue(CrudForm inActionForm, WebRequestContext inContext) {
		// An explicit "id" request parameter wins over the form's value, and an empty parameter
		// counts as absent. For example, ?id=42 returns "42" without consulting the form bean.
		String param = inContext.getParameter("id");
		if (StringUtils.isNotEmpty(param)) {
			return param;
		}
		MetafieldId primaryKeyFieldId = getPrimaryKeyFieldId(inActionForm, inContext);
		// Otherwise the key comes from the master value of the single primary-key field, so this
		// path only yields a key when one field holds it.
		return inActionForm.getMasterValueAsString(primaryKeyFieldId.getQualifiedId());
	}

   @Deprecated
	@Nullable
    protected Form getForm(HttpServletRequest inRequest, CrudForm inActionForm) {
        final WebRequestContext rc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inActionForm, inActionForm);
        return getForm(inActionForm, rc);
    }
	@Nullable
	private Form getForm(CrudForm inActionForm, WebRequestContext inContext) {
		FormProvider formProvider = inContext.getFormProvider();
		String formId = getVariformId(inActionForm, inContext);
		return formProvider.findForm(inContext, formId , formProvider);
	}

	@Override
	public ActionForward execute(ActionMapping inActionMapping, ActionForm inOutActionForm, HttpServletRequest inRequest,
								HttpServletResponse inOutHttpServletResponse) {
		// The mapping's parameter is copied into a request attribute before delegating to the
		// superclass, so any form-id lookup during that call can find it when neither the bean nor
		// a request parameter names a form.
		String paramFormSpec = inActionMapping.getParameter();
		if (StringUtils.isNotEmpty(paramFormSpec)) {
			inRequest.setAttribute(FORM_KEY, paramFormSpec);
		}
		return super.execute(inActionMapping, inOutActionForm, inRequest, inOutHttpServletResponse);
	}

    @Deprecated
	protected String getVariformId(HttpServletRequest inRequest, CrudForm inActionForm) {
		// Lookup order here is request parameter, then request attribute, then form bean, the
		// reverse of the context variant below. For example, if the bean holds "A" and the
		// parameter holds "B", this returns "B" while the context variant returns "A".
		String formName;
        formName = inRequest.getParameter(FORM_KEY);
		if (StringUtils.isEmpty(formName)) {
			Object o = inRequest.getAttribute(FORM_KEY);
			if (o !=null && o instanceof String){
				formName = (String)o;
			}
		}
		if (StringUtils.isEmpty(formName)) {
			formName = inActionForm.getVariformId();
		}
		return formName;
	}

	@Nullable
	protected String getVariformId(CrudForm inActionForm, WebRequestContext inContext) {
		// The bean's id is preferred, so once show has stored the id on the bean, later submits
		// resolve the same form even if the parameter or attribute differs.
		String formName = inActionForm.getVariformId();
        if (StringUtils.isEmpty(formName)) {
		    formName = inContext.getParameter(FORM_KEY);
		}
		if (StringUtils.isEmpty(formName)) {
			Object o = inContext.getAttribute(FORM_KEY);
			// A non-String attribute is ignored, leaving formName empty; the method may then
			// return null or an empty string.
			if (o !=null && o instanceof String){
				formName = (String)o;
			}
		}
		return formName;
	}

	@Deprecated
    @Nullable
	protected FormAction getFormAction(HttpServletRequest inRequest, CrudForm inActionForm) {
        final RequestContext rc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inActionForm, inActionForm);
        return getFormAction(inActionForm, rc);
    }

    @Nullable
	private FormAction getFormAction(CrudForm inActionForm, RequestContext inRc) {
		// Prefer the action given in the request parameters, falling back to the form's action.
		String actionParam = inRc.getParameter(ACTION_PARAMETER_KEY);
		if (StringUtils.isEmpty(actionParam)) {
			actionParam = inActionForm.getAction();
		}
		// The action id may be null or empty here when neither the request nor the bean supplies
		// one; the provider decides what that maps to.
		FormProvider formProvider = inRc.getFormProvider();
		return formProvider.findAction(actionParam);
	}

	/**
	 * Starts from the master field changes only, so an update sends just the edited fields. For
	 * create and duplicate, unchanged fields are appended so the new record also gets values the
	 * user did not touch. A null action gets only the edited fields. For example, editing one of
	 * five fields yields one change on update but all five on duplicate.
	 */
	protected FieldChanges getFieldChanges(HttpServletRequest inRequest, CrudForm inForm, FormAction inAction) {
		FieldChanges fcs = inForm.getMasterFieldChanges();

		// If it's a create, some of the "non-field-change" values need to be added.
		if (inAction != null && ("create".equals(inAction.getId()) || "duplicate".equals(inAction.getId()))) {
			inForm.appendNonChangedFields(fcs);
		}
		return fcs;
	}

	/**
	 * Use the args to figure out how to populate the form.
	 * @param inRequest        HttpServletRequest
	 * @param inOutForm        CrudForm
	 */
	protected void populateForm(HttpServletRequest inRequest, CrudForm inOutForm) {
		// Order matters: the entity name, key and field list are resolved before retrieval, and
		// the key is written after setMasterValues. That way the form holds the key used for the
		// lookup, whatever the retrieved value object contains.
		WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutForm, inOutForm);
		// Get entity, pk, fields.
		String entityName = getBusinessEntityName(inRequest, inOutForm);
		String pk = getPrimaryKeyValue(inOutForm, context);
		String[] nonPrimaryKeyFieldIds = getNonPrimaryKeyFieldIds(inRequest, inOutForm);
		// Retrieve
		ValueObject vao = retrieveEntityAsVo(inRequest, entityName, pk, nonPrimaryKeyFieldIds);
		// Keep.
		inOutForm.setMasterValues(vao);
		MetafieldId pkFieldId = getPrimaryKeyFieldId(inOutForm, context);
		inOutForm.setValue( pkFieldId.getQualifiedId(), pk );
	}

    /**
     * Use the args to figure out how to repopulate the form.
     * @param inRequest        HttpServletRequest
     * @param inOutForm        CrudForm
     */
    protected void repopulateForm(HttpServletRequest inRequest, CrudForm inOutForm, final String inPrimaryKey) {
        // Get entity, fields.
        String entityName = getBusinessEntityName(inRequest, inOutForm);
        // Unlike populateForm, the key comes from the caller and is not written back. The
        // stale-update path uses this with the key from the failed submit.
        String[] nonPrimaryKeyFieldIds = getNonPrimaryKeyFieldIds(inRequest, inOutForm);
        // Retrieve
        ValueObject vao = retrieveEntityAsVo(inRequest, entityName, inPrimaryKey, nonPrimaryKeyFieldIds);
        // Keep.
        inOutForm.setMasterValues(vao);
    }

	// enter methods. Some special handling.

	@Override
	protected ActionForward enterUpdate(ActionMapping inMapping,
	                                    CrudForm inOutForm,
	                                    HttpServletRequest inRequest,
	                                    HttpServletResponse inOutResponse) {
		populateForm(inRequest, inOutForm);
		// A master entity class name equal to CrudBizDelegate.ON_THE_FLY is treated as the entity
		// not being found, and an object-gone error is reported instead of showing the form.
		boolean extant = !StringUtils.equals(inOutForm.getFormModel().getFormMaster().getEntityClassName(), CrudBizDelegate.ON_THE_FLY);
		if (extant) {
			return show(inMapping, inOutForm, inRequest, inOutResponse);
		} else {
			return reflectMissingObjectError(inRequest, inOutForm, inMapping);
		}
	}

	@Override
	protected ActionForward enterDuplicate(ActionMapping inMapping,
	                                       CrudForm inOutForm,
	                                       HttpServletRequest inRequest,
	                                       HttpServletResponse inOutResponse) {
		// Loads the source entity exactly as an update would, then clears its key so the later
		// submit goes through requestCreate as a new record.
		WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutForm, inOutForm);
		populateForm(inRequest, inOutForm);
		boolean extant = !StringUtils.equals(inOutForm.getFormModel().getFormMaster().getEntityClassName(), CrudBizDelegate.ON_THE_FLY);
		if (!extant) {
			return reflectMissingObjectError(inRequest, inOutForm, inMapping);
		}

		MetafieldId pkFieldId = getPrimaryKeyFieldId(inOutForm, context);
		// Clearing the master key value means getPrimaryKey on submit only finds a key if an "id"
		// parameter is present.
		inOutForm.setMasterValue(pkFieldId.getQualifiedId(), null);
		return show(inMapping, inOutForm, inRequest, inOutResponse);
	}

	@Override
	protected ActionForward enterDelete(ActionMapping inMapping,
	                                    CrudForm inOutForm,
	                                    HttpServletRequest inRequest,
	                                    HttpServletResponse inOutResponse) {
		// Delete shows the loaded entity for confirmation. The same ON_THE_FLY test sends a
		// missing entity to the error page.
		populateForm(inRequest, inOutForm);
		boolean extant = !StringUtils.equals(inOutForm.getFormModel().getFormMaster().getEntityClassName(), CrudBizDelegate.ON_THE_FLY);
		if (extant) {
			return show(inMapping, inOutForm, inRequest, inOutResponse);
		} else {
			return reflectMissingObjectError(inRequest, inOutForm, inMapping);
		}
	}

	/**
	 * The entity name and key are the message arguments, so the object-gone text can name what was
	 * not found.
	 */
	private ActionForward reflectMissingObjectError(HttpServletRequest inRequest, CrudForm inOutForm, ActionMapping inMapping) {
		ActionErrors aes = new ActionErrors();
		aes.add(ActionErrors.GLOBAL_ERROR,
		        MessageUtils.userMessage2ActionError(new MetafieldUserMessageImp(FrameworkPropertyKeys.FAILURE__OBJECT_GONE, null, new String[]{
			        getBusinessEntityName(inRequest, inOutForm), getPrimaryKey(inRequest, inOutForm)}), inRequest));
		return errorDisplayForward(inRequest, aes, inMapping);
	}

	/**
	 * A new forward copies the name and path of the configured "cancel" forward but always uses
	 * redirect false. Errors saved in request scope would not survive a browser redirect.
	 */
	protected final ActionForward errorDisplayForward(HttpServletRequest inRequest, ActionErrors inAes, ActionMapping inMapping) {
		saveErrors(inRequest, inAes);
		ActionForward cancelFwd = inMapping.findForward("cancel");
		return new ActionForward(cancelFwd.getName(), cancelFwd.getPath(), false);
	}

	@Override
	protected ActionForward enterCreate(ActionMapping inMapping,
	                                    CrudForm inOutCrudForm,
	                                    HttpServletRequest inRequest,
	                                    HttpServletResponse inOutResponse) {
		// Create, query, view and list need no retrieval, so they go straight to show with
		// whatever the bean already holds.
		return show(inMapping, inOutCrudForm, inRequest, inOutResponse);
	}

	@Override
	protected ActionForward enterQuery(ActionMapping inMapping,
	                                   CrudForm inOutCrudForm,
	                                   HttpServletRequest inRequest,
	                                   HttpServletResponse inOutResponse) {
		return show(inMapping, inOutCrudForm, inRequest, inOutResponse);
	}

	@Override
	protected ActionForward enterView(ActionMapping inMapping,
	                                  CrudForm inOutCrudForm,
	                                  HttpServletRequest inRequest,
	                                  HttpServletResponse inOutResponse) {
		return show(inMapping, inOutCrudForm, inRequest, inOutResponse);
	}

	@Override
	protected ActionForward enterList(ActionMapping inMapping,
	                                  CrudForm inOutCrudForm,
	                                  HttpServletRequest inRequest,
	                                  HttpServletResponse inOutResponse) {
		LOGGER.debug("ListActionBase.execute() called");
		return show(inMapping, inOutCrudForm, inRequest, inOutResponse);
	}

	/**
	 * Stores the form id and action on the bean so the rendered form posts back with them. The
	 * action and submit path are only set when empty, so values already on the bean are kept,
	 * while the form id is always overwritten with the resolved form's id.
	 */
	protected ActionForward show(ActionMapping inMapping, CrudForm inOutForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
		RequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutForm, inOutForm);
		Form form = getForm(inRequest, inOutForm);
		String variformId = form.getVariformId();
		FormAction formAction = getFormAction(inOutForm, context);
		String actionStr = formAction.getId();
		if (StringUtils.isEmpty(inOutForm.getAction())) {
			inOutForm.setAction(actionStr);
		}
		inOutForm.setVariformId(variformId);
		if (StringUtils.isEmpty(inOutForm.getSubmitToPath())) {
			String submitTo = getSubmitToUrl(inMapping, inOutForm, inRequest, inOutResponse);
			inOutForm.setSubmitToPath(submitTo);
		}

		// The page id is stashed on the request before forwarding so the page selected for this
		// form and action is used for display.
		String pageId = getPageID(inRequest, form, formAction);
		PageIdStasher.stashPageId(inRequest, pageId);
		return inMapping.findForward("showVariform");
	}

    @Nullable
	protected String getPageID(final HttpServletRequest inRequest, final Form inForm, final FormAction inFormAction) {
		return inForm.getPageId(inFormAction);
	}

	/**
	 * Dynamically figure out the action to submit the variform back to.
	 *
	 * @param inMapping      ActionMapping
	 * @param inForm         CrudForm
	 * @param inRequest      HttpServletRequest
	 * @param inOutResponse  HttpServletResponse
	 * @return url
	 */
	protected String getSubmitToUrl(ActionMapping inMapping, CrudForm inForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
		// When an original URL was stashed for this request, it is used without its parameters.
		// Otherwise the current servlet path is used, so the form submits back to this action.
		String submitTo;
		if (OriginalRequestUrlStasher.hasOriginalUrl(inRequest)) {
			submitTo = OriginalRequestUrlStasher.getOriginalUrlNoParms(inRequest);
		} else {
			submitTo = inRequest.getServletPath();
		}
		return submitTo;
	}

	/**
	 * Validates the variform for an update.
	 * @param inOutForm     CrudForm
	 * @param inRequest     HttpServletRequest
	 * @param inValidator   FormValidator
	 * @param inErrors      ActionErrors
	 */
	@Override
	protected void validateUpdate(CrudForm inOutForm, HttpServletRequest inRequest, FormValidator inValidator, ActionErrors inErrors) {
		// The passed-in validator is not used; validateVariform builds one from the variform
		// instead.
		WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutForm, inOutForm);
		validateVariform(inOutForm, inErrors, context);
	}

	/**
	 * The validator combines the resolved form, its action and the dictionary's field validator.
	 * Only required fields are checked here, and errors are added to inErrors.
	 */
	protected void validateVariform(CrudForm inOutForm, ActionErrors inErrors, WebRequestContext inContext) {

		FormAction formAction = getFormAction(inOutForm, inContext);
		Form variform = getForm(inOutForm, inContext);
		IFieldValidator fieldValidator = inContext.getIMetafieldDictionary().getValidator();
		FormValidator validator = new VariformFormValidator(variform, formAction, fieldValidator);
		EntityId entityId = getEntityId(inContext, inOutForm);
		validator.checkRequiredFields(inOutForm, entityId, inErrors, inContext);
	}


	/**
	 * Validates the variform for a create.
	 * @param inOutForm     CrudForm
	 * @param inRequest     HttpServletRequest
	 * @param inValidator   FormValidator
	 * @param inErrors      ActionErrors
	 */
	@Override
	protected void validateCreate(CrudForm inOutForm, HttpServletRequest inRequest, FormValidator inValidator, ActionErrors inErrors) {
		WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutForm, inOutForm);
		validateVariform(inOutForm, inErrors, context);
	}

	/**
	 * On an update submit, tell biz what parms got changed.  All other fields should be ignored.
	 *
	 * @param inMapping      ActionMapping
	 * @param inOutForm      CrudForm
	 * @param inRequest      HttpServletRequest
	 * @param inOutResponse  HttpServletResponse
	 * @return ActionForward
	 */
	@Override
	@Nullable
	protected ActionForward submitUpdate(ActionMapping inMapping,
										 CrudForm inOutForm,
										 HttpServletRequest inRequest,
										 HttpServletResponse inOutResponse) throws BizViolation {
		// The key comes from getPrimaryKey, so an "id" parameter overrides the form's key field.
		// The context-based requestUpdate is tried first, and the request-based overload is used
		// only when it returns no collector.
		WebRequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutForm, inOutForm);
		final String pk = getPrimaryKey(inRequest, inOutForm);
		FormAction formAction = getFormAction(inOutForm, context);
		LOGGER.debug("submitUpdate called for key=" + pk + " for " + formAction);
		final String entityName = getBusinessEntityName(inRequest, inOutForm);
		final FieldChanges fieldChanges = getFieldChanges(inRequest, inOutForm, formAction);
		final MessageCollector collector;
		collector = requestUpdate(context, entityName, pk, fieldChanges);
		if (collector != null) {
			// Only warnings and severe messages fail the update. For example, a collector holding
			// two info messages and nothing else still reaches "success", while a single warning
			// sends the user back to the repost page.
			if (collector.getMessageCount(MessageLevel.WARNING) + collector.getMessageCount(MessageLevel.SEVERE) > 0) {
				final ActionErrors errors = MessageUtils.buildActionErrors(context, collector);
				saveErrors(inRequest, errors);
				LOGGER.info("Biz-validation failed, offending/input jsp: " + inMapping.getInput());
				stashPageId(inRequest, getUpdatePageId(inOutForm, inRequest));
				// On a stale update the form is reloaded with current stored values, and the
				// user's attempted changes are reported as field messages.
				if (collector.containsMessage(FrameworkPropertyKeys.FAILURE__UPDATE_STALE)) {
					repopulateForStaleUpdate(context, inOutForm, pk, fieldChanges );
				}
				return getForwardToRepostPage(inMapping, inOutForm, inRequest, inOutResponse);
			}
		} else {
			final ActionErrors errors;
			// This class's version of the request-based overload returns null, which this branch
			// treats as no errors.
			errors = requestUpdate(inRequest, entityName, pk, fieldChanges);
			if (errors != null && !errors.empty()) {
				saveErrors(inRequest, errors);
				LOGGER.info("Biz-validation failed, offending/input jsp: " + inMapping.getInput());
				stashPageId(inRequest, getUpdatePageId(inOutForm, inRequest));
				return getForwardToRepostPage(inMapping, inOutForm, inRequest, inOutResponse);
				// If validation failed, go back to the same page and show he errors.
			}
		}
		return inMapping.findForward("success");
	}

	/**
	 * The attempted changes are turned into messages first, from the change list captured before
	 * the reset. resetForRequery then clears the bean, and the begin and end populate calls
	 * bracket the reload with the UPDATE purpose, so the reload mirrors an update entry.
	 */
	protected void repopulateForStaleUpdate(WebRequestContext inWrc, CrudForm inOutForm, String inPk, FieldChanges inFieldChanges) {
		final HttpServletRequest request = inWrc.getRequest();
		final ActionMessages actionMessages = new ActionMessages();
		addStaleFieldUpdateWarningsToError(actionMessages, request, inFieldChanges);
		saveMessages(request, actionMessages);
		inOutForm.resetForRequery();
		inOutForm.beginEnterPopulate(GenericActionPurpose.UPDATE, inWrc);
		repopulateForm(request, inOutForm, inPk);
		inOutForm.endEnterPopulate(request);
	}

	@Override
	@Nullable
	protected ActionForward submitDuplicate(ActionMapping inMapping,
	                                        CrudForm inOutForm,
	                                        HttpServletRequest inRequest,
	                                        HttpServletResponse inOutResponse) throws BizViolation {
		// Duplicate submits like create, using field changes that include unchanged fields. On
		// success it calls the superclass submitCreate directly, bypassing this class's override,
		// which would issue requestCreate a second time.
		LOGGER.debug("submitDuplicate called");
		RequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutForm, inOutForm);
		FormAction formAction = getFormAction(inOutForm, context);
		FieldChanges  fieldChanges = getFieldChanges(inRequest, inOutForm, formAction);
		final String entityName = getBusinessEntityName(inRequest, inOutForm);
		ActionErrors errors = requestCreate(inRequest, entityName, inOutForm, fieldChanges);
		if (errors != null && !errors.empty()) {
			saveErrors(inRequest, errors);
			LOGGER.info("Biz-validation failed, offending/input jsp: " + inMapping.getInput());
			return getForwardToRepostPage(inMapping, inOutForm, inRequest, inOutResponse);
			// If validation failed, go back to the same page and show he errors.
		}
		return super.submitCreate(inMapping, inOutForm, inRequest, inOutResponse);
	}

	/**
	 * Each change yields one message keyed by its field id, so it can be shown beside that field.
	 * A null new value becomes the empty string. An AtomizedEnum is shown by its localized
	 * description rather than its toString form.
	 */
	private void addStaleFieldUpdateWarningsToError(ActionMessages inOutMessages, HttpServletRequest inRequest, FieldChanges inFieldChanges) {
		for (Iterator iterator = inFieldChanges.getIterator(); iterator.hasNext();) {
			FieldChange fc = (FieldChange) iterator.next();
			String newValue = ObjectUtils.toString(fc.getNewValue());
			if ( fc.getNewValue() instanceof AtomizedEnum ){
				final AtomizedEnum atomizedEnum = (AtomizedEnum) fc.getNewValue();
				newValue = MessageDictionary.getMessage(inRequest, atomizedEnum.getDescriptionResKey(), true);
			}
			final MetafieldUserMessage err = new MetafieldUserMessageImp(FrameworkPropertyKeys.FAILURE__UPDATE_ATTEMPTED_CHANGE, fc.getMetafieldId(), new String[]{newValue});
			inOutMessages.add(fc.getFieldId(), MessageUtils.userMessage2ActionError(err , inRequest));
			// Also keep the error info in the request.
			MessageUtils.stickErrInfoInRequest(inRequest, err);
		}
	}

	@Override
	@Nullable
	protected ActionForward submitCreate(ActionMapping inMapping,
	                                     CrudForm inOutForm,
	                                     HttpServletRequest inRequest,
	                                     HttpServletResponse inOutResponse) throws BizViolation {
		// requestCreate runs first; only when it returns no errors does the superclass
		// submitCreate decide where to go next.
		LOGGER.debug("submitCreate called");
		RequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutForm, inOutForm);
		FormAction formAction = getFormAction(inOutForm, context);
		FieldChanges  fieldChanges = getFieldChanges(inRequest, inOutForm, formAction);
		final String entityName = getBusinessEntityName(inRequest, inOutForm);
		ActionErrors errors = requestCreate(inRequest, entityName, inOutForm, fieldChanges);
		if (errors != null && !errors.empty()) {
			saveErrors(inRequest, errors);
			LOGGER.info("Biz-validation failed, offending/input jsp: " + inMapping.getInput());
			return getForwardToRepostPage(inMapping, inOutForm, inRequest, inOutResponse);
			// If validation failed, go back to the same page and show he errors.
		}
		return super.submitCreate(inMapping, inOutForm, inRequest, inOutResponse);
	}

	// Query support.

    @Nullable
	protected PredicateIntf getQueryPredicateForField(FieldChange inFieldChange, CrudForm inOutForm) {
		return
			QueryActionUtils.getQueryPredicateForField(inFieldChange, inOutForm);
	}

	@Override
	protected ActionForward submitQuery(ActionMapping inMapping,
	                                    CrudForm inOutForm,
	                                    HttpServletRequest inRequest,
	                                    HttpServletResponse inOutResponse) {
		// Builds a domain query for the entity with paging bounds from the request and one
		// predicate per changed master field. It stores the query in the user's recent queries and
		// redirects to "success" with the returned key as the queryKey parameter. The redirect
		// means the results page finds the query by that key, not by request attributes.
		LOGGER.debug("submitQuery called");
		String entityName = getBusinessEntityName(inRequest, inOutForm);
		DomainQuery query = QueryUtils.createDomainQuery( entityName );
		Bounded bounded = getQueryBounds(inRequest);
		query.setDqFirstResult(bounded.getFirstResult());
		query.setDqMaxResults(bounded.getMaxResults());
		FieldChanges fieldChanges = inOutForm.getMasterFieldChanges();
		for (Iterator iterator = fieldChanges.getIterator(); iterator.hasNext();) {
			FieldChange field = (FieldChange) iterator.next();
			PredicateIntf predicate = getQueryPredicateForField(field, inOutForm);
			if (predicate != null) {
				query.addDqPredicate(predicate);
			}
		}
		UserCache userCache = getSessionUserInfo(inRequest);
		String domainKey = userCache.addToRecentQueries( query );
		// Find the path, add parm, forward.
		ActionForward forward = inMapping.findForward("success");
		String mungedPath = WebUtils.addParmToRequestString(forward.getPath(), "queryKey", domainKey);
		return new ActionForward(mungedPath, true);
	}

	// Delete support.

	@Override
	@Nullable
	protected ActionForward submitDelete(ActionMapping inMapping,
	                                     CrudForm inOutForm,
	                                     HttpServletRequest inRequest,
	                                     HttpServletResponse inOutResponse) {
		// Any errors from the delegate are replaced by one generic cannot-be-deleted global
		// message, so the specific delegate errors are not shown.
		LOGGER.debug("submitDelete called");
		String entityName = getBusinessEntityName(inRequest, inOutForm);
		ActionErrors errors = requestDelete(entityName, inRequest, inOutForm);
		if (errors != null && !errors.empty()) {
			ActionErrors errs = new ActionErrors();
			errs.add(ActionErrors.GLOBAL_MESSAGE, new ActionError(FrameworkPropertyKeys.VALIDATION__CANNOT_BE_DELETED.getKey()));
			saveErrors(inRequest, errs);
			LOGGER.info("Biz-validation failed, offending/input jsp: " + inMapping.getInput());
			stashPageId(inRequest, getDeletePageId(inOutForm, inRequest));
			return getForwardToRepostPage(inMapping, inOutForm, inRequest, inOutResponse);
			// If validation failed, go back to the same page and show the errors.
		}
		return inMapping.findForward("success");
	}

	@Nullable
	protected ValueObject retrieveEntityAsVo( HttpServletRequest inRequest, String inEntityName, String inPk, String[] inNonPkFields ) {
		WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);

		return CrudDelegate.getBizDelegate().retrieveValueObjectForEntity(wrc, inEntityName, inPk, new MetafieldIdList(inNonPkFields) );    
	}

	@Nullable
	protected ActionErrors requestCreate( HttpServletRequest inRequest, String inEntityName, CrudForm inForm, FieldChanges inFieldChanges ) {
		WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest , inForm, inForm);
		BizResponse bizResponse = CrudDelegate.getBizDelegate().requestCreate(wrc, inEntityName, getPrimaryKey( inRequest, inForm ), inFieldChanges );
		return MessageUtils.retrieveValidationErrorsFromResponse( wrc, bizResponse );
	}

	/**
	 * A null collector makes submitUpdate fall back to the request-based overload.
	 */
	protected MessageCollector requestUpdate(WebRequestContext inContext, String inEntityName, String inPk, FieldChanges inFieldChanges ) {
		CrudBizDelegate bizDelegate = CrudDelegate.getBizDelegate();
		return bizDelegate.requestUpdate(inContext, inEntityName, inPk, inFieldChanges);
	}

	@Deprecated
	@Nullable
	protected ActionErrors requestUpdate( HttpServletRequest inRequest, String inEntityName, String inPk, FieldChanges inFieldChanges ) {
		return null;
	}

	@Nullable
	protected ActionErrors requestDelete( String inEntityName, HttpServletRequest inRequest, CrudForm inOutForm ) {
		WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, inOutForm, inOutForm);
		BizResponse bizResponse = CrudDelegate.getBizDelegate().requestBulkDelete(wrc.getUserContext(), inEntityName, new String[]{getPrimaryKey(inRequest, inOutForm)});
		return MessageUtils.retrieveValidationErrorsFromResponse( wrc, bizResponse );
	}

	private static final Logger LOGGER = Logger.getLogger(VariformCrudAction.class);

}
