package com.talbero.framework.web.util;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.providers.FormProvider;
import com.talbero.framework.query.business.SimpleSavedQuery;
import com.talbero.framework.query.common.api.Bounded;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.query.common.impl.QueryResultImpl;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.web.actions.GenericActionPurpose;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.ClickElementAppearance;
import com.talbero.framework.web.html.model.Heading;
import com.talbero.framework.web.html.model.StandardButton;
import com.talbero.framework.web.html.model.TableColumn;
import com.talbero.framework.web.html.view.TableRenderer;
import com.talbero.framework.web.sitemap.Page;
import com.talbero.framework.web.sitemap.PageIdStasher;
import com.talbero.framework.web.sitemap.SiteMap;
import com.talbero.security.presentation.UserCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jdom.Element;
import org.jetbrains.annotations.Nullable;

/**
 * This ListActionBase class provides query and search support for the presentation layer - typically for displaying objects
 * as lists and allowing updating and actions on those generic, dynamic objects.
 * <P>
 *
 */
@SuppressWarnings({
	"deprecation",
	"unchecked"
})
public abstract class ListActionBase extends ActionBase {

	private static final Logger LOGGER = Logger.getLogger(ListActionBase.class);

	protected ListActionBase()
	{
		LOGGER.debug("ListActionBase instance created.");
	}

	/**
	 * This is the main entry point that instructs us to process the display and to show a result.
	 * In the ListActionBase implementation this method contains common display code for a list
	 *
	 * @param inMapping
	 * @param inOutForm
	 * @param inRequest
	 * @param inOutResponse
	 * @return formward to go to after done
	 */
	public ActionForward execute( ActionMapping inMapping,
								  ActionForm inOutForm,
								  HttpServletRequest inRequest,
								  HttpServletResponse inOutResponse) {
		LOGGER.debug("ListActionBase.execute() called");
		WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
		//Pull out queryKey from the request to be used to retrieve query
		String queryKey = wrc.getParameter("queryKey");
		if (StringUtils.isNotEmpty(queryKey)) {
			QueryKeyStasher.stashQueryKey(wrc, queryKey);
		}
		// The deprecated no-argument getPageId takes precedence, so a subclass overriding it
		// bypasses the mapping-based lookup.
		String pageId = getPageId();
		if (pageId==null) {
			pageId = getPageId(wrc, inMapping);
		}
		if (pageId!=null) {
			// generateTableHtml later reads this stashed id to find the heading name.
			stashPageId(inRequest, pageId);
		} else {
			LOGGER.error("ListActionBase.execute(): No page id was set.");
		}

		//Get Table HTML
		String table = generateTableHtml(wrc, inMapping, inOutForm, inRequest, inOutResponse);
		// The form must implement ListFormBeanBehavior, or this cast throws ClassCastException.
		ListFormBeanBehavior listActionForm = (ListFormBeanBehavior)inOutForm;
		listActionForm.setTableHtml(table);

		return inMapping.findForward("show");
	}

	/**
	 * This method acts as a central method for generating table html.
	 * <P>
	 * Override the TableRenderer class to fine-tune the output.
	 *
	 * @param inMapping
	 * @param inOutForm
	 * @param inRequest
	 * @param inOutResponse
	 * @return the table html
	 */
	protected String generateTableHtml(WebRequestContext inRequestContext, ActionMapping inMapping,  ActionForm inOutForm,
										 HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
		// Stashed before the query so getExtraParameters can add the return path to links when
		// returns are allowed.
		ReturnPathStasher.stash(inRequest, inMapping.getPath());
		BizResponse br = computeDomainQuery(inRequest);
		// Fallback order: domain query, then the deprecated retrieveBizResponse, then
		// obtainXmlDataTable, which throws unless overridden.
		if (br==null) {
			//previous version to allow for backward compatibility
			br  = retrieveBizResponse(inMapping, inOutForm, inRequest, inOutResponse);
		}
		QueryResult qr;
		if (br!=null) {
			qr = br.getQueryResult();
		} else {
			Element xmlSource = obtainXmlDataTable();
			List vaoList = CarinaUtils.convertXmlSourceToVaoList(xmlSource);
			qr = new QueryResultImpl(vaoList);
		}
		// br may be null here, in which case no pagination is set.
		return generateTableHtml(inMapping, inRequest, qr, br);
	}

	/**
	 * Override this method to provide a sort ordering for your list. Default is null.
	 * @return
	 */
	@Nullable
	protected Ordering[] getListOrdering() {
		return null;
	}

	/**
	 * Executes the domain query and retrieves the response.
	 * @param inRequest
	 * @return  String
	 */
	@Nullable
	protected BizResponse computeDomainQuery(HttpServletRequest inRequest)
	{
		WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
		DataQuery q = retrieveOrCreateDataQuery(wrc);
		// With no query (no entity name), null is returned and callers fall back.
		if (q!=null) {
			int pageSize = getPageSize();
			Ordering[] lo = getListOrdering();
			// Metafield ids are reset on every run, including a query reloaded from the session,
			// so the current getQueryFields always wins.
			q.setMetafieldIds(getQueryMetafields(q));
			QueryActionUtils.setUpQuery(inRequest, q, pageSize, new String[0], lo);
			// The decoration hook runs last, after paging and ordering are set and just before
			// execution.
			decorateQueryBeforeExecute(q);
			LOGGER.info("Query after set" + q);
			return CrudDelegate.doDomainQuery(getUserContext(inRequest), q);
		}
		return null;
	}

	/**
	 * This method is called prior to performing the query. Subclasses can
	 * overwrite this method with additional restrictions, for example.
	 *
	 * @param inOutQuery the query which can be modified
	 */
	protected void decorateQueryBeforeExecute(DataQuery inOutQuery) {

	}

	/**
	 * This method retrieves a new DataQuery or retrieves the stored DataQuery from the user's session.
	 * @param inRequestContext
	 * @return The DataQuery stored in the user's session or a new DataQuery.
	 */
	@Nullable
	protected DataQuery retrieveOrCreateDataQuery(WebRequestContext inRequestContext) {
		HttpServletRequest servletRequest = inRequestContext.getRequest();
		String queryKey = QueryKeyStasher.findQueryKey(inRequestContext);
		DataQuery q;
		// With no key, a new query is created, recorded in the user's recent queries, and its key
		// stashed so later calls in the same request reuse it.
		if (StringUtils.isEmpty(queryKey)) {
			q = createDomainQuery(servletRequest);
			UserCache u = getSessionUserInfo(servletRequest);
			queryKey = u.addToRecentQueries(q);
			QueryKeyStasher.stashQueryKey(inRequestContext, queryKey);
		} else {
			UserCache u = getSessionUserInfo(servletRequest);
			q = u.getQuery(queryKey);
		}
		return q;
	}

	/**
	 * Creates a DataQuery from the request properties.
	 *
	 * @param inRequest
	 * @return
	 */
	@Nullable
	protected DataQuery createDomainQuery(HttpServletRequest inRequest) {
		DataQuery query = null;
		String bizClassName = getBizResponseClassName();
		// A query is built only when a subclass names an entity; otherwise null is returned.
		if (StringUtils.isNotEmpty(bizClassName)) {
			SimpleSavedQuery pq = new SimpleSavedQuery();
			pq.setQueryEntityName(bizClassName);
							Bounded qb = getQueryBounds(inRequest);
			QueryActionUtils.setQueryBounds(pq, qb);
			MetafieldIdList df = getQueryMetafields(pq);
			pq.setDefaultDisplayFields(df);
			Ordering[] lo = getListOrdering();
			pq.setOrderings( lo);
			query = pq;
		}
		if (query==null) {
			LOGGER.warn("createDomainQuery unable to create query because class is not available.");
			LOGGER.warn("This support is for backward-compatibilty and may be phased out.");
		}
		return query;
	}

	/**
	 * @param inOutForm
	 * @return An XML representation of a previously calculated
	 * table representation with the result <root> as its root node. Returns null in this instance
	 */
	@Nullable
	protected Element getPriorComputedData(ActionForm inOutForm) {
		return null;
	}

	/**
	 * Return a pageId which identifies a Location on the SiteMap
	 *
	 * @deprecated replaced by getPageId(WebRequestContext, ActionMapping)
	 *
	 * @return
	 */
	@Nullable
	@Deprecated
	protected String getPageId() {
		return null;
	}

	// The first lookup is the page id of the "list" action on the form named by the mapping
	// parameter, if that action is allowed. Next comes the parameter itself, if the site map has a
	// page with that id. Otherwise the result is null.
	@Nullable
	protected String getPageId(WebRequestContext inWebRequestContext, ActionMapping inMapping) {
		String pageId = null;
		String param = inMapping.getParameter();
		if (StringUtils.isNotEmpty(param)) {
			FormProvider fp = inWebRequestContext.getFormProvider();
			Form f = fp.findForm(inWebRequestContext, param, fp);
			if (f != null) {
				FormAction fa = fp.findAction("list");
				if (f.isActionAllowed(fa) && f.getPageId(fa) != null) {
					pageId = f.getPageId(fa);
				}
			}
			if (pageId == null) {
				SiteMap sm = inWebRequestContext.getSiteMap();
				if (sm.findPage(param) != null) {
					pageId = param;
				}
			}
		}
		return pageId;
	}

	// The query argument is not used; the ids come from getQueryFields().
	protected MetafieldIdList getQueryMetafields(DataQuery inQuery) {
		return new MetafieldIdList(getQueryFields());
	}
		/**
		 * Returns the String array of columns for querying
		 * @deprecated use getQueryFields()
		 */
		@Deprecated
		protected String[] getQueryFields(DataQuery inQuery) {
			return getQueryFields();
		}

	/**
	 * Returns the <b>String</b> array of properties that should be included on the table
	 * produced by getTableHtml().
	 * <P>
	 * <b>Note: The first column will be used to display hyperlinks to update objects.</b>
	 *
	 * @return array of properties for columns in the table
	 */
	protected abstract String[] getQueryFields();

	protected String[] getDisplayFields() {
		return getQueryFields();
	}
		/**
		 * Returns the <b>String</b> array of properties that should be included on the table
		 * produced by getTableHtml().  Returns by default the response of getQueryFields(),
		 * but can be overwritten to provide a different set of fields.
		 * <P>
		 * <b>Note: The first column will be used to display hyperlinks to update objects.</b>
		 *
		 * @return array of properties for columns in the table
		 */
		protected String[] getDisplayFields(DataQuery inQuery, WebRequestContext inWRC) {
			return getQueryFields();
		}

	/**
	 * Returns an XML representation of a table with the result <root> as its root node.
	 *
	 * @return the data to insert into the search results table
	 * @deprecated This method may be removed at a future time.
	 */
	@Deprecated
	protected Element obtainXmlDataTable() {
		// This always throws, so any subclass reaching the XML fallback must override it.
		throw new BizFailure(FrameworkPropertyKeys.FRAMEWORK__OVERRIDE_REQUIRED, null, new Object[]{getClass()});
	}

	@Nullable
	@Deprecated
	protected BizResponse retrieveBizResponse(ActionMapping inMapping, ActionForm inForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse)
	{
		return null;
	}

	@Nullable
	protected String getBizResponseClassName() {
		return null;
	}

	@Nullable
	protected String lookupCreatePage(ActionMapping inMapping, HttpServletRequest inRequest) {
		return lookupActionPage(inMapping, inRequest, null, GenericActionPurpose.CREATE.getName());
	}

	@Nullable
	protected String lookupUpdatePage(ActionMapping inMapping, HttpServletRequest inRequest, String inId) {
		return lookupActionPage(inMapping, inRequest, inId, GenericActionPurpose.UPDATE.getName());
	}

	@Nullable
	protected String lookupDeletePage(ActionMapping inMapping, HttpServletRequest inRequest, String inId) {
		return lookupActionPage(inMapping, inRequest, inId, GenericActionPurpose.DELETE.getName());
	}

	@Nullable
	protected String lookupQueryPage(ActionMapping inMapping, HttpServletRequest inRequest) {
		return lookupActionPage(inMapping, inRequest, null, GenericActionPurpose.QUERY.getName());
	}

	@Nullable
	protected String lookupActionPage(ActionMapping inMapping, HttpServletRequest inRequest, String inId, GenericActionPurpose inAction) {
		return lookupActionPage(inMapping, inRequest, inId, inAction.getName());
	}

	@Nullable
	protected String lookupActionPage(ActionMapping inMapping, HttpServletRequest inRequest, String inId, String inAction) {
		// A forward named after the action is used as is. Otherwise the edit forward gets an
		// action parameter. The id is appended in both cases, e.g. no "update" forward gives the
		// edit path plus action=update and id=$pk.
		ActionForward af = inMapping.findForward(inAction);
		String page;
		if (af != null) {
			page = af.getPath();
		} else {
			page = lookupEditPageBase(inMapping);
			if (page!=null) {
				page = WebUtils.addParmToRequestString(page, "action", inAction);
			}
		}
		if (page!=null && inId!=null) {
			page = WebUtils.addParmToRequestString(page, "id", inId);
		}
		return page;
	}


	private String lookupEditPageBase(ActionMapping inMapping) {
		// The mapping must define an "edit" forward whenever a purpose has no forward of its own.
		return inMapping.findForward("edit").getPath();
	}

	/**
	 * Hook method to override the creation of the <code>TableRenderer</code>. The results
	 * will be rendered using <code>TableRenderer.toString()</code>.
	 * <P>
	 *
	 * @return A new TableRenderer
	 */
	protected TableRenderer createTableRenderer() {
		return new TableRenderer();
	}

	/**
	 *  Hook method to further tweak table rendering
	 *
	 * @param inTableRenderer
	 * @param inMapping
	 * @param inRequest
	 * @param inQueryResult
	 */
	protected void customizeTableRenderer(TableRenderer inTableRenderer, ActionMapping inMapping,
		HttpServletRequest inRequest, QueryResult inQueryResult) {
	}


	// These parameters are appended to every header button and row link. They are queryKey when
	// present and, only if returns are allowed, returnPath.
	private Map getExtraParameters(HttpServletRequest inRequest) {
		Map parameterMap = new HashMap();
		String queryKey = QueryKeyStasher.findQueryKey(inRequest);
		if (StringUtils.isNotEmpty(queryKey)) {
			parameterMap.put("queryKey", queryKey);
		}
		if (shouldAllowReturn()) {
			String returnPath = ReturnPathStasher.find(inRequest);
			if (StringUtils.isNotEmpty(returnPath)) {
				parameterMap.put("returnPath", returnPath);
			}
		}
		return parameterMap;
	}

	/**
	 * Renders the given query result as a table with a heading row, pagination,
	 * columns from getDisplayFields(...) and row actions.
	 * <p/>
	 * Returns an empty string when the table could not be generated.
	 *
	 * @param inMapping    the Struts <code>ActionMapping</code> object
	 * @param inRequest    the <code>HttpServletRequest</code> object
	 * @param inQueryResult possibly empty QueryResult to be rendered
	 * @param inBizResponse  used for pagination when not null
	 */
	@Nullable
	protected String generateTableHtml(ActionMapping inMapping,
									 HttpServletRequest inRequest, QueryResult inQueryResult, BizResponse inBizResponse) {
		// Any exception is logged and an empty string returned, so the page shows no table rather
		// than failing.
		try {
			LOGGER.info("generateTableHtml: begin table generation");
			WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
			TableRenderer rr = createTableRenderer();
			customizeTableRenderer(rr, inMapping, inRequest, inQueryResult);
			rr.setQueryResult(inQueryResult);
			rr.setWebRequestContext(wrc);
			String pageId = PageIdStasher.findStashedPageId(wrc);
			String pageNameRk = null;
			String queryKey = QueryKeyStasher.findQueryKey(inRequest);
			UserCache u = getSessionUserInfo(inRequest);
			// The query may be null for an unknown key; it is only handed to getDisplayFields,
			// which ignores it by default.
			DataQuery query = u.getQuery(queryKey);
			Map parameterMap = getExtraParameters(inRequest);
			if (StringUtils.isNotEmpty(pageId)) {
				SiteMap sm = wrc.getSiteMap();
				Page p = sm.findPage(pageId);
				if (p != null) {
					pageNameRk = p.getNameResourceKey();
				}
			}
			List buttons = createHeaderButtons(inMapping, inRequest, parameterMap);
			Heading hr = new Heading(pageNameRk, buttons);
			rr.setHeadingRow(hr);
			// Pagination is set only when a BizResponse exists; results from the XML fallback are
			// unpaged.
			if (inBizResponse!=null) {
				QueryResult qr = inBizResponse.getQueryResult();
				if (qr!=null) {
					int pageSize = getPageSize();
					rr.setPagination(qr.getFirstResult(), pageSize, qr.getTotalResultCount());
				}
			}
			ArrayList al = new ArrayList();
			String[] queryFields = getDisplayFields(query, wrc);
			IMetafieldDictionary mfdi = wrc.getIMetafieldDictionary();
			// The column index is passed so getColumnLink can link only the first column.
			for (int i = 0; i < queryFields.length; i++) {
					String strLinked = getColumnLink(i, queryFields[i], inMapping, inRequest, parameterMap);
					al.add(new TableColumn(queryFields[i], mfdi, DisplayMode.EDITABLE, strLinked, isFieldSortable(queryFields[i], wrc)));
			}
			rr.setTableColumns(al);
			List actions = createRowActions(inMapping, inRequest, parameterMap);
			rr.setActions(actions);
			LOGGER.info("generateTableHtml: table generation complete");
			return rr.toString();
		} catch (Exception ex) {
			LOGGER.warn("Exception caught in generateTableHtml file:");
			ex.printStackTrace();
		}
		return "";
	}
	/**
	 * Called as part of generateTableHtml(...). Returns the link url for the given column
	 * @param inColumn
	 * @param inQueryField
	 * @param inMapping
	 * @param inRequest
	 * @param inParameterMap
	 * @return link url for the hyperlink on each row of the table. Returns null when no link should be
	 * displayed in the table for this column.
	 */
	@Nullable
	protected String getColumnLink(int inColumn, String inQueryField, ActionMapping inMapping,
								   HttpServletRequest inRequest, Map inParameterMap) {
		String columnLink = null;
		boolean isFirstColumn = (inColumn==0);
		// Only column 0 is linked, and only when updates are allowed; its URL is built like the
		// edit row action's.
		if (isFirstColumn && shouldAllowUpdate()) {
			columnLink = lookupUpdatePage(inMapping, inRequest, "$pk");
			columnLink = WebUtils.addParameterMapToRequestString(columnLink, inParameterMap);
		}
		return columnLink;
	}

	/**
	 * Called from method generateTableHtml.
	 * @param inMapping
	 * @param inRequest
	 * @param inParameterMap
	 * @return List of header buttons to be displayed in the header row of generated table
	 */
	protected List createHeaderButtons(ActionMapping inMapping, HttpServletRequest inRequest, Map inParameterMap) {
		List buttons = new ArrayList();
		if (shouldAllowQuery()) {
			ClickElement button = new ClickElement(ClickElementAppearance.DECORATED_HYPERLINK_RIGHT);
			StandardButton.setToStandardButton(button, StandardButton.NEW_SEARCH_BUTTON);
			String queryPage = lookupQueryPage(inMapping, inRequest);
			button.setDestinationPage(WebUtils.addParameterMapToRequestString(queryPage, inParameterMap));
			buttons.add(button);
		}
		if (shouldAllowCreate()) {
			ClickElement button = new ClickElement(ClickElementAppearance.DECORATED_HYPERLINK_RIGHT);
			StandardButton.setToStandardButton(button, StandardButton.ADD_BUTTON);
			String createPage = lookupCreatePage(inMapping, inRequest);
			button.setDestinationPage(WebUtils.addParameterMapToRequestString(createPage, inParameterMap));
			buttons.add(button);
		}
		return buttons;
	}

	/**
	 *  Called from method generateTableHtml. Returns the ClickElements representing
	 * the actions to be displayed on each row of the table.
	 * @param inMapping
	 * @param inRequest
	 * @param inParameterMap
	 * @return
	 */
	protected List createRowActions(ActionMapping inMapping, HttpServletRequest inRequest, Map inParameterMap) {
		List actions = new ArrayList();
			// Actions are added in this order: edit, then delete.
			if (shouldAllowUpdate()) {
				ClickElement link = new ClickElement(ClickElementAppearance.ICONIC_HYPERLINK);
				String updateUrl = lookupUpdatePage(inMapping, inRequest, "$pk");
				link.setDestinationPage(WebUtils.addParameterMapToRequestString(updateUrl, inParameterMap));
				StandardButton.resetFromStandardButton(link, "edit");
				actions.add(link);
			}
			if (shouldAllowDelete()) {
				ClickElement link = new ClickElement(ClickElementAppearance.ICONIC_HYPERLINK);
				String deleteUrl = lookupDeletePage(inMapping, inRequest, "$pk");
				link.setDestinationPage(WebUtils.addParameterMapToRequestString(deleteUrl, inParameterMap));
				StandardButton.resetFromStandardButton(link, "delete");
				actions.add(link);
			}
		return actions;
	}

	protected boolean shouldAllowDelete() {
		return shouldAllowAction(GenericActionPurpose.DELETE);
	}

	/**
	 * Determines whether an edit button should be displayed.  Defaults true.
	 *
	 * @return true only when edit button should be displayed
	 * @deprecated in favor of shouldAllowUpdate()
	 */
	@Deprecated
	protected boolean shouldAllowEdit() {
		return shouldAllowAction(GenericActionPurpose.UPDATE);
	}

	/**
	 * delegates to shouldAllowEdit. Override shouldAllowEdit()
	 * for specific behavior.
	 * @return
	 */
	protected boolean shouldAllowUpdate() {
		// The chain is shouldAllowUpdate, then shouldAllowEdit, then shouldAllowAction(UPDATE);
		// overriding any of them changes the result.
		return shouldAllowEdit();
	}

	protected boolean shouldAllowCreate() {
		return shouldAllowAction(GenericActionPurpose.CREATE);
	}

	protected boolean shouldAllowQuery() {
		return shouldAllowAction(GenericActionPurpose.QUERY);
	}

	@Nullable
	protected String getSavedQueryEntityName() {
		return null;
	}
	@Nullable
	protected String getSavedQueryCategory() {
		return null;
	}

	protected boolean shouldAllowAction(GenericActionPurpose inPurpose) {
		// By default create, update and delete are allowed but query is not, so no New Search
		// button appears unless overridden.
		return (inPurpose== GenericActionPurpose.CREATE || inPurpose==GenericActionPurpose.UPDATE || inPurpose==GenericActionPurpose.DELETE);
	}

	/**
	* Determines whether a return to this page is allowed.  Defaults false.
	*
	* @return true only when return is allowed
	*/
	protected boolean shouldAllowReturn() {
	return false;
	}

	/**
	 * Determines whether all table columns are sortable using the navigation system.
	 * The default behavior is for all columns to be non-sortable.	 This method may be overridden or
	 * the more specific method isFieldSortable(String) may be overridden to customize the output
	 *
	 * @return false by default
	 */
	protected boolean shouldAllowServerSideSort() {
		return false;
	}

	/**
	 * Returns shouldAllowServerSideSort().
	 */
	protected boolean isFieldSortable(String inField) {
		return shouldAllowServerSideSort();
	}

	// The context-aware variant delegates here, so overriding either form changes sortability.
	protected boolean isFieldSortable(String inField, WebRequestContext inRequestContext) {
		return isFieldSortable(inField);
	}

}
