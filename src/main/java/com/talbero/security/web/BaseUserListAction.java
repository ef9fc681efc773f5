package com.talbero.security.web;

import com.talbero.framework.FrameworkBizMetafield;
import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.SecurityGuiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.ClickElementAppearance;
import com.talbero.framework.web.html.model.StandardButton;
import com.talbero.framework.web.html.view.TableRenderer;
import com.talbero.framework.web.util.ListActionBase;
import com.talbero.framework.web.util.QueryKeyStasher;
import com.talbero.framework.web.util.ReturnPathStasher;
import com.talbero.framework.web.util.WebUtils;
import com.talbero.security.SecurityField;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionMapping;
import org.jetbrains.annotations.Nullable;

/**
 * List Action for the User List page.
 *
 */
@SuppressWarnings({"unchecked"})
public class BaseUserListAction extends ListActionBase implements TableRenderer.TableCellLinkGenerator
{
	/**
	 * Looks up the query page; delegates to the superclass.
	 *
	 * @param inMapping      Struts ActionMapping
	 * @param inRequest      Request
	 * @return the appropriate entry page for the query
	 */
	protected String lookupQueryPage(ActionMapping inMapping, HttpServletRequest inRequest)
	{
		// Pass-through override; the entry page comes entirely from the superclass.
		return super.lookupQueryPage(inMapping, inRequest);
	}

	/**
	 * {@inheritDoc}
	 */
	protected String getBizResponseClassName()
	{
		return "BaseUser";
	}

	/**
	 *  Associate this with the SECURITY_ADMIN_VIEW_USERS page.
	 *
	 * @param inWebRequestContext	WebRequestContext
	 * @param inMapping     	    ActionMapping
	 * @return The pageId for users button.
	 */
	protected String getPageId(WebRequestContext inWebRequestContext, ActionMapping inMapping) {
		return "SECURITY_ADMIN_VIEW_USERS";
	}

	/**
	 * @return FALSE.
	 */
	protected boolean shouldAllowDelete() {
		return false;
	}
	/**
	 * @return TRUE.
	 */
	protected boolean shouldAllowServerSideSort() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	protected DataQuery createDomainQuery(HttpServletRequest inRequest)
	{
		// Only a DomainQuery can take the outer-join flag, so any other DataQuery is returned
		// unchanged.
		DataQuery domainQuery = super.createDomainQuery(inRequest);
		if (domainQuery instanceof DomainQuery)
		{
			((DomainQuery) domainQuery).setFullLeftOuterJoin(true);
		}
		return domainQuery;
	}
	protected boolean isFieldSortable(String inField) {
		// Primary org name is the one field that is not sorted on the server. Any other id,
		// including null, counts as sortable.
		return !StringUtils.equals(inField,SecurityBizMetafield.BUSER_PRIMARY_ORG_NAME.getFieldId());
	}
	/**
	 * Users list page can always query.
	 *
	 * @return TRUE.
	 */
	protected boolean shouldAllowQuery()
		{
			return true;
		}

	/**
	 * {@inheritDoc}.
	 *
	 * @param inOutQuery query
	 */
	protected void decorateQueryBeforeExecute(DataQuery inOutQuery)
	{
		super.decorateQueryBeforeExecute(inOutQuery);
		// The outer-join flag is set again after the superclass has decorated the query, so it is
		// in place when the query runs.
		if (inOutQuery instanceof DomainQuery)
		{
			((DomainQuery)inOutQuery).setFullLeftOuterJoin(true);
		}
	}

	public String[] getQueryFields() {
		// Query fields are the display columns, so a column added to getDisplayFields is also
		// fetched.
		return getDisplayFields();
	}

	protected MetafieldIdList getQueryMetafields(DataQuery inQuery)
	{
		MetafieldIdList fields = super.getQueryMetafields(inQuery);
		// Lock status, failed login count and last failed login are fetched but not shown. The row
		// actions manager reads them to decide whether to show the release-lock link and how to
		// word its confirmation.
		fields.add(SecurityField.USER_LOCKED_STATUS);
		fields.add(SecurityField.USER_FAILED_LOGIN_COUNT);
		fields.add(SecurityField.USER_LAST_FAILED_LOGIN);
		// Entity name is fetched so generateCellLink can pick a per-subclass edit path for each
		// row.
		fields.add(MetafieldIdFactory.valueOf(ENTITY_NAME));
		return fields;
	}

	protected String[] getDisplayFields()
	{
		return new String[] {
		 	SecurityField.BUSER_UID.getFieldId(),
			SecurityField.BUSER_ACTIVE.getFieldId(),
			SecurityField.BUSER_FIRST_NAME.getFieldId(),
			SecurityField.BUSER_LAST_NAME.getFieldId(),
			BUSER_PRIMARY_ORG_ORG_NAME.getQualifiedId(),
			SecurityField.BUSER_E_MAIL.getFieldId(),
			SecurityField.BUSER_TELEPHONE.getFieldId()
		};
	}

	protected Ordering[] getListOrdering()
	{
		// Rows default to ascending user id.
		return new Ordering[]{Ordering.asc(SecurityField.BUSER_UID)};
	}

	protected void customizeTableRenderer(TableRenderer inTableRenderer, ActionMapping inMapping, HttpServletRequest inRequest, QueryResult inQueryResult)
	{
		super.customizeTableRenderer(inTableRenderer, inMapping, inRequest, inQueryResult);
		// Registers this class as the cell link generator, so generateCellLink decides each row's
		// link target.
		inTableRenderer.setTableCellLinkGenerator(this);
		inTableRenderer.setTableCellActionsManager(new TableRenderer.TableCellActionsManager()
				{
					/**
					 * Determines whether to show the action icons at a row.
					 *
					 * @param inTableRenderer {@inheritDoc}
					 * @param inClickElement  {@inheritDoc}
					 * @param inVao           {@inheritDoc}
					 * @return <code>true</code> if the action icons for the current row should be displayed;
					 *         <code>false</code> otherwise.
					 */
					public boolean shouldDisplayActionsLink(TableRenderer inTableRenderer, ClickElement inClickElement, ValueObject inVao)
					{
						// Only the release-lock action depends on the row. Every other row action
						// is always shown.
						if (StringUtils.equals(inClickElement.getAccessKey(),
								FrameworkUserActions.RELEASE_USER_LOCK.getName()))
						{
							// A null or non-Boolean lock status counts as unlocked and hides the
							// link.
							if (Boolean.TRUE.equals(inVao.getFieldValue(SecurityField.USER_LOCKED_STATUS)))
							{
								return true;
							}
							else
							{
								return false;
							}
						}
						else
						{
							return true;
						}
					}

					public void decorateClickElement(TableRenderer inTableRenderer, ClickElement inClickElement, ValueObject inVao)
					{
						if (StringUtils.equals(inClickElement.getAccessKey(),
								FrameworkUserActions.RELEASE_USER_LOCK.getName()))
						{
							// Row-specific confirmation with user id, failed login count and last
							// failed login as parameters, in that order. It replaces the generic
							// key set in createRowActions.
							PropertyKey parmaterizedKey = PropertyKeyFactory.valueOf(
									SecurityGuiPropertyKeys.WARNING__PROCEED_TO_RELEASE_USER_LOCK,
									new Object[]{
											inVao.getFieldValue(SecurityField.BUSER_UID),
											inVao.getFieldValue(SecurityField.USER_FAILED_LOGIN_COUNT),
											inVao.getFieldValue(SecurityField.USER_LAST_FAILED_LOGIN)
									});
							inClickElement.setConfirmMessageResourceKey(parmaterizedKey);
						}
					}
				});
	}

	/**
	 * BaseUser is typically used in this subclass, but subclasses can handle subclasses of BaseUser.
	 * For subclasses of BaseUser, this returns the original action path whereby the subclass can
	 * be inspected and updated.
	 *
	 * @param inType the entity name of the row
	 * @return this implementation defaults to returning null.  If a subclass of this class, which more
	 * 	specific than BaseUser, is used in the security permission tables, this method should be overriden
	 * 	to provide a customized path.  Note that every row in the current view for BaseUser might not be
	 * 	the specified subclass.
	 */
	@Nullable
	protected String subclassTypeToActionPath(String inType) { return null; }

	/**
	 * {@inheritDoc}
	 *
	 * Add Release User Lock link.
	 */
	protected List createRowActions(ActionMapping inMapping, HttpServletRequest inRequest, Map inParameterMap)
	{
		List rowActions =  super.createRowActions(inMapping, inRequest, inParameterMap);
		// A single lock link instance is added once and shared by every row.
		ClickElement lockLink = new ClickElement(ClickElementAppearance.ICONIC_HYPERLINK);
		StandardButton.resetFromStandardButton(lockLink, "lock");
		// The literal "$pk" token is passed in place of a key, so one destination string serves
		// all rows.
		String resetUrl = lookupActionPage(inMapping, inRequest, "$pk",
				FrameworkUserActions.RELEASE_USER_LOCK.getName());
		lockLink.setDestinationPage(WebUtils.addParameterMapToRequestString(resetUrl, inParameterMap));
		// The access key is what the actions manager compares against, so it must stay the
		// RELEASE_USER_LOCK name.
		lockLink.setAccessKey(FrameworkUserActions.RELEASE_USER_LOCK.getName());
		lockLink.setConfirmMessageResourceKey(SecurityGuiPropertyKeys.LABEL__RELEASE_USER_LOCK);
		lockLink.setLabelResourceKey(SecurityGuiPropertyKeys.LABEL__RELEASE_USER_LOCK);
		rowActions.add(lockLink);
		return rowActions;
	}
	public String generateCellLink(TableRenderer inTableRenderer, String inLink, boolean inEditable, boolean inNew, ValueObject inVao)
	{
		// A row with no entity name, or one that maps to a null or empty path, keeps the default
		// link.
		String subclassType = (String)inVao.getFieldValue(FrameworkBizMetafield.ENTITY_NAME);
		String newPath = subclassTypeToActionPath(subclassType);
		// no custom path: keep the default link
		if (StringUtils.isEmpty(newPath))
		{
			return inLink;
		}

		// For example, a path of "admin/user" becomes "/admin/user.do" before any parameters are
		// added.
		String newAction = "/" + newPath + ".do";
		// add the update action, primary key, query key and return path parameters
		WebRequestContext request = inTableRenderer.getWebRequestContext();
		return addParametersToUpdateLink(newAction, request, inVao);
	}

	/**
	 * Enhance the input link to have the necessary parameters.
	 *
	 * @param inLink input link
	 * @param inRequest request/web request context
	 * @param inVao value object
	 * @return new link having parameters
	 */
	protected String addParametersToUpdateLink(String inLink, WebRequestContext inRequest, ValueHolder inVao)
	{
		// Appends action=update, id=$pk, queryKey and returnPath in that order. The last two are
		// taken from the current request, so the edit page can find its way back to this list.
		String newAction = WebUtils.addParmToRequestString(inLink, "action", "update");
		newAction = WebUtils.addParmToRequestString(newAction,
			"id", "$pk");

		String queryKey = QueryKeyStasher.findQueryKey(inRequest);
		newAction = WebUtils.addParmToRequestString(newAction, "queryKey", queryKey);
		String returnPath = ReturnPathStasher.find(inRequest.getRequest());
		newAction = WebUtils.addParmToRequestString(newAction, "returnPath", returnPath);
		return newAction;
	}

	/**
	 * {@inheritDoc}
	 */
	protected boolean shouldAllowReturn() {
		return true;
	}

	// Package-private so other actions in this package can share the same compound id.
	static final MetafieldId BUSER_PRIMARY_ORG_ORG_NAME =
			MetafieldIdFactory.getCompoundMetafieldId(SecurityField.BUSER_PRIMARY_ORG, SecurityField.ORG_NAME);
	public static final String ENTITY_NAME = "entityName";
	public static final String SUBCLASSTYPE = "subclassType";
}
