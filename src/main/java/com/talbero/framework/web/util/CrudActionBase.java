package com.talbero.framework.web.util;

import com.talbero.framework.web.actions.CrudPlusAction;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Base class for building CRUD applications with TAPS.  The key concept is that CRUD actions will operate on their
 * entity's meta*Fields as presented on the response's ValueObject.
 *
 * @deprecated
 */
@Deprecated
public class CrudActionBase extends CrudPlusAction {

    public static final String CRUD_URL_ACTION_UPDATE = "update";

    protected void showUserMessage(HttpServletRequest inRequest, String inErrKey, Object[] inParams) {
        ActionMessages messages = new ActionMessages();
        ActionMessage am = new ActionMessage(inErrKey, inParams);
        messages.add(inErrKey, am);
        saveMessages(inRequest, messages);
    }

 
}
