/*
 * Struts action that prepares a CrudForm for showing a variform and always forwards to the
 * showVariform mapping. Any missing form settings are filled in from the request: the variform id,
 * the path to submit to, and the action. Values already set on the form are kept, so a form that
 * already carries them is not overwritten.
 */
package com.talbero.framework.web.variforms;

import com.talbero.framework.web.util.ActionBase;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.OriginalRequestUrlStasher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class VariformRenderAction extends ActionBase {

	public static final String VARIFORM_ID_KEY = "form";
	public static final String ACTION_PARAMETER_KEY = "action";

	public ActionForward execute(ActionMapping inActionMapping, ActionForm inOutActionForm, HttpServletRequest inRequest, HttpServletResponse inOutHttpServletResponse) {
		CrudForm cf;
		if(inOutActionForm instanceof CrudForm) {
			cf = (CrudForm) inOutActionForm;
			String variformId = getVariformId(inRequest, cf);

			if(StringUtils.isEmpty(cf.getVariformId())) {
				cf.setVariformId(variformId);
			}
			if(StringUtils.isEmpty(cf.getSubmitToPath())) {
				String submitTo;
				// The submit path prefers the stashed original request URL; otherwise it is the
				// servlet path with the variform id as the form parameter, for example
				// /edit.do?form=bob.
				if(OriginalRequestUrlStasher.hasOriginalUrl(inRequest))
					submitTo = OriginalRequestUrlStasher.getOriginalUrl(inRequest);
				else
					submitTo = inRequest.getServletPath() + "?" + VARIFORM_ID_KEY + "=" + variformId;
				cf.setSubmitToPath(submitTo);
			}
			if(StringUtils.isEmpty(cf.getAction())){
				cf.setAction(inRequest.getParameter(ACTION_PARAMETER_KEY));
			}
		} else {
			cf = null;
			// With any other form type nothing is changed, and the forward is the same.
			LOGGER.error("The wrong type of form is used. Must use CrudForm.");
		}
		return inActionMapping.findForward("showVariform");
	}

	/**
	 * Obtains the variform id from a request parameter or request attribute with the key VARIFORM_ID_KEY, falling
	 * back to the variform id of the given form. Subclasses may override this.
	 */
	protected String getVariformId(HttpServletRequest inRequest, CrudForm inActionForm) {
		String formName = inRequest.getParameter(VARIFORM_ID_KEY);
		if(StringUtils.isEmpty(formName)) {
			Object o = inRequest.getAttribute(VARIFORM_ID_KEY);
			// An attribute that is not a String is ignored.
			if(o != null && o instanceof String)
				formName = (String) o;
		}

		// The result can still be null or empty when none of the three sources has a value.
		if(StringUtils.isEmpty(formName))
			formName = inActionForm.getVariformId();

		return formName;
	}

	private static final Logger LOGGER = Logger.getLogger(VariformRenderAction.class);
}
