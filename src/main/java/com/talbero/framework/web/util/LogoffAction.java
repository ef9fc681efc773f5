/*
 * Logs the user off by invalidating the HTTP session, calling logout on the user cache fetched
 * beforehand, and forwarding to "login".
 */
package com.talbero.framework.web.util;

import com.talbero.security.presentation.UserCache;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LogoffAction extends ActionBase {


	public ActionForward execute(ActionMapping inMapping, ActionForm inForm, HttpServletRequest inRequest, HttpServletResponse inResponse)
	{
		UserCache u = getSessionUserInfo(inRequest);
		HttpSession session =  inRequest.getSession();

		session.invalidate();

		u.logout();

		return inMapping.findForward("login");
	}
	
	@Override
	public boolean isLoginRequired() {
		return false;
	}
}
