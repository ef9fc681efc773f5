package com.talbero.framework.web.actions;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.lovs.LovSearchCriteria;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.lovs.search.SearchString;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.util.ActionBase;
import com.talbero.framework.web.util.CrudForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Basic pop-up action that uses WebRequestContext to get the LOV and
 * perform the search to find out if the number of matching records is
 * beyond the range of what can be displayed on a web page.
 */
public class StandardQueryPopupAction extends ActionBase {

	public ActionForward execute(ActionMapping inMapping, ActionForm inActionForm,
								 HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
		// The action form must be a CrudForm, because it is cast for both form arguments.
		WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest, (CrudForm) inActionForm, (CrudForm) inActionForm);
		String searchString = wrc.getParameter("searchString");
		// Pass the wild card string in within a LOV search criteria.
		LovSearchCriteria sc = new SearchString(searchString);
		// When lovKeyMetafield is given, the key is tied to that metafield. Otherwise only lovKey
		// is used.
		String lovKey = wrc.getParameter("lovKey");
		String lovKeyMetafield = wrc.getParameter("lovKeyMetafield");
		LovFactory lovFactory = wrc.getLovFactory();
		LovKey key;
		if (StringUtils.isNotEmpty(lovKeyMetafield)) {
			key = LovKeyFactory.valueOf(lovKey, MetafieldIdFactory.valueOf(lovKeyMetafield));
		} else {
			key = LovKeyFactory.valueOf(lovKey);
		}
		Lov lov = lovFactory.fetchLov(key, wrc);
		// Only the number of matches is needed, so the values are not fetched.
		int count = lov.getSize(wrc, sc);

		HttpSession sess = inRequest.getSession();
		// The count is stored in the session whatever its value, so the page can show it on every
		// outcome.
		sess.setAttribute("carrierCount", count);
		// Counts from 1 to 399 are shown without a message. Zero adds the no-items error and any
		// other count adds the too-many error. Both paths forward to "show".
		if (count > 0 && count < 400) {
			return inMapping.findForward("show");
		} else {
			ActionErrors errs = new ActionErrors();
			if (count == 0) {
				errs.add(ActionErrors.GLOBAL_MESSAGE,
						new ActionError(FrameworkPropertyKeys.SEARCH__NO_ITEMS_FOUND.getKey()));
			} else {
				errs.add(ActionErrors.GLOBAL_MESSAGE,
						new ActionError(FrameworkPropertyKeys.SEARCH__TOO_MANY_ITEMS_FOUND.getKey()));
			}
			// The errors go onto the request, so the same "show" page can display them.
			saveErrors(inRequest, errs);
			return inMapping.findForward("show");
		}
	}

}
