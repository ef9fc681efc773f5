package com.talbero.framework.web.util;

import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.web.context.WebRequestContext;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * Server-side checks of a submitted CrudForm; each check adds its errors to the given ActionErrors.
 */
public interface FormValidator {

    void checkRequiredFields(HttpServletRequest inRequest, CrudForm inCrudForm, ActionErrors inOutErrors);

    void checkRequiredFields(CrudForm inCrudForm, EntityId inEntityId, ActionErrors inOutErrors, WebRequestContext inContext);

    void checkGKeyPresent(CrudForm inCrudForm, EntityId inEntityId, ActionErrors inOutErrors, WebRequestContext inContext);
}
