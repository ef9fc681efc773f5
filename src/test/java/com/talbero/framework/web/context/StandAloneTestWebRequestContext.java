package com.talbero.framework.web.context;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.util.UserInfoBase;
import com.talbero.framework.web.util.MockHttpServletRequest;
import com.talbero.security.presentation.UserCache;

import java.util.Locale;

import org.apache.struts.Globals;
import org.apache.struts.util.MessageResources;

/**
 * Test stand-in for the web request context of a user's request, outside a web container: the servlet
 * request context over a mock request that holds the attributes, with the given user, the application's
 * beans and the texts of ApplicationResources in the US locale.
 */
public class StandAloneTestWebRequestContext extends ServletWebRequestContext {

    public StandAloneTestWebRequestContext(String inUserId) {
        super(new MockHttpServletRequest(true, (LovFactory) StandAloneTestWac.getBean("lovFactory"),
                (IMetafieldDictionary) StandAloneTestWac.getBean("metafieldDictionary")));
        _userContext = new UserContext(null, inUserId);
        setAttribute(Globals.MESSAGES_KEY, RESOURCES);
    }

    public String getContextFullPath() {
        return "http://localhost:8080" + getContextPath();
    }

    public String getBrowserRequestUrl() {
        return getRequest().getRequestURI();
    }

    public Locale getLocale() {
        return Locale.US;
    }

    public UserContext getUserContext() {
        return _userContext;
    }

    public UserCache getUserCache() {
        return null;
    }

    public UserInfoBase getUserInfoBase() {
        return null;
    }

    private static final MessageResources RESOURCES = MessageResources.getMessageResources("ApplicationResources");

    private final UserContext _userContext;
}
