package com.talbero.framework.web.actions;

import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.query.common.SavedQueryFactory;
import com.talbero.framework.query.common.api.ISavedQuery;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.util.ActionBase;
import com.talbero.framework.web.util.QueryKeyStasher;
import com.talbero.framework.web.util.WebUtils;
import com.talbero.security.presentation.UserCache;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Class for responding to a hyperlink request to run an SQ. SQs need to be in the
 * query cache first so the caching mechanism can save/restore data passed around
 * in Struts requests and the URL tokenizing mechanism can work properly.
 */
public class EnterSavedQueryAction extends ActionBase {

    public ActionForward execute(ActionMapping inActionMapping, ActionForm inActionForm,
                                 HttpServletRequest inRequest, HttpServletResponse inHttpServletResponse)
            throws Exception {
        // The "id" parameter is the key of the SimpleSavedQuery entity to load.
        WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
        String queryGKey = wrc.getParameter("id");
        ValueObject vao = CrudDelegate.getBizDelegate().retrieveValueObjectForEntity(wrc.getUserContext(),
                "SimpleSavedQuery", queryGKey, null);
        ISavedQuery query = SavedQueryFactory.createSavedQuery(vao);
        UserCache u = wrc.getUserCache();
        // Adding the query to the user's recent queries gives it the cache key that later requests
        // use to find it.
        String queryKey = u.addToRecentQueries(query);
        QueryKeyStasher.stashQueryKey(wrc, queryKey); // remember it
        ActionForward af = inActionMapping.findForward("show");
        // A new forward is built instead of changing the one from the mapping, so the configured
        // forward stays the same for other requests. The redirect flag is copied over.
        String newPath = WebUtils.addParmToRequestString(af.getPath(), "queryKey", queryKey);
        return new ActionForward(newPath, af.getRedirect());
    }
}
