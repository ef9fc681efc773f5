/*
 * Struts action that routes by the "subclass" request parameter, using its value as the name of a
 * forward in the mapping and falling back to "default".
 */
package com.talbero.framework.web.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jetbrains.annotations.Nullable;

/**
 * Forwards to the mapping named by the subclass request parameter, falling back to the default forward.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class SubclassTrafficAction extends ActionBase {

    @Nullable
    public ActionForward execute(ActionMapping inMapping, ActionForm inForm, HttpServletRequest inRequest, HttpServletResponse inResponse) throws Exception {

        // Example: subclass=truck with no "truck" forward falls back to "default". A missing or
        // empty parameter looks up "default" only once. If neither forward exists, null is
        // returned.
        String entityType = inRequest.getParameter(ENTITY_TYPE_PARAMETER_NAME);
        if (StringUtils.isEmpty(entityType)) {
            entityType = DEFAULT_TYPE;
        }
        ActionForward forward = inMapping.findForward(entityType);
        if (forward == null && !DEFAULT_TYPE.equals(entityType)) {
            forward = inMapping.findForward(DEFAULT_TYPE);
        }
        return forward;
    }

    public static final String DEFAULT_TYPE = "default";
    public static final String ENTITY_TYPE_PARAMETER_NAME = "subclass";
}
