package com.talbero.framework.web.util;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.util.UserInfoBase;
import com.talbero.framework.query.common.api.Bounded;
import com.talbero.framework.web.actions.LoginSecurable;
import com.talbero.framework.web.actions.LoginTracker;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.sitemap.PageIdStasher;
import com.talbero.framework.web.sitemap.SiteMap;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.jetbrains.annotations.Nullable;

/**
 * This class exists to smooth the transistion from CarinaActionBase to CarinaActionBaseWeb.
 * It merges some obsolete API along with the new.
 *
 */

public abstract class ActionBase extends Action
    implements LoginSecurable, LoginTracker {

    /**
     * This is a public API so client application can adjust the default page size for queries.
     * Alternatively, clients can override getPageSize() to compute some kind of query-dependent page size
     * or to function as a way to query user settings.
     */
    public static void setDefaultPageSize(int inStandardPageSize) {
        _defaultPageSize = inStandardPageSize;
    }

    private static int _defaultPageSize = 25;

    /**
     * Returns whether the user of the request's session is logged in.
     * @param inRequest - HttpServletRequest
     * return false if user not logged in.
     */
    @Override
    public boolean isUserLoggedIn(HttpServletRequest inRequest) {
        UserInfoBase u = getSessionUserInfo(inRequest);
        return (u != null) && u.isLoggedIn();
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    public boolean doesUserHaveAccessToRequest(HttpServletRequest inRequest) {
        // at this level TAPS just grant access.  But this is a decision point that a subclass could override
        return true;
    }


    @Nullable
    protected WebUserInfoBase getSessionUserInfo(HttpServletRequest inRequest) {
        HttpSession session = inRequest.getSession();
        WebUserInfoBase u = null;
        try {
            u = WebUserInfoBase.lookupSessionUserInfo(session);
            if (u == null) {
                throw new Exception();  // generic flag for various failure modes
            }
        } catch (Exception e) {
            LOGGER.debug("ActionBase.getSessionUserInfo() can't find user. ", e);
        }
        return u;
    }

    /**
     * Stash the page id in the request.
     *
     * @param inRequest - HttpServletRequest
     * @param inPageId the key into the site map representing the page to stash.
     */
    protected void stashPageId(HttpServletRequest inRequest, String inPageId) {
        if (inPageId != null) {
            WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
            SiteMap sm = wrc.getSiteMap();
            if (sm.findPage(inPageId) == null) {
                LOGGER.error("Cannot find page identified by FormAction as " + inPageId);
            } else {
                PageIdStasher.stashPageId(inRequest, inPageId);
            }
        }
    }

    protected void stashParamSubstitution(ServletRequest inRequest, String inParamName, String inValue) {
        PageIdStasher.stashParamSubstitution(inRequest, inParamName, inValue);
    }

    /**
     * Looks up a value by key in the request parameters, then the form's master values, then the session attributes.
     * @deprecated
     */
    @Deprecated
    @Nullable
    protected static String lookupParameterOrAttribute(HttpServletRequest inRequest, CrudForm inCrudForm, String inKey) {// first, try to grab the key from the request's parameters
        String retVal = inRequest.getParameter(inKey);
        if (StringUtils.isEmpty(retVal)) {
            // second, try to grab the key from the ActionForm
            try {
                retVal = inCrudForm.getMasterValueAsString(inKey);
            } catch (Exception e) {
                retVal = null;  // generic failure flag, not best practice but it works
            }
            if (StringUtils.isEmpty(retVal)) {
                retVal = (String) inRequest.getSession().getAttribute(inKey);
                if (StringUtils.isEmpty(retVal)) {
                    retVal = null; // an empty value counts as not found
                }
            }
        }
        return retVal;
    }

    public UserContext getUserContext(HttpServletRequest inRequest) {
        WebUserInfoBase userInfo = getSessionUserInfo(inRequest);
        return userInfo.getUserContext();
    }

    /**
     * Pull the parameters, if of interest to paging the query, out of the request.  Return a Bounds value object
     * representing the range.
     * @return Bounded describing number of results and where the first result falls in the logical result set
     */
    protected final Bounded getQueryBounds(HttpServletRequest inRequest) {
        return QueryActionUtils.getQueryBounds(inRequest, getPageSize());
    }

    /**
     * Return the maximum number of records the query will return.
     * Callers in exotic UI design circumstances can override this.
     * @return maximum number of records the query will return for this action in a paging design
     */
    protected int getPageSize() {
        return _defaultPageSize;
    }


    private static final Logger LOGGER = Logger.getLogger(ActionBase.class);


}
