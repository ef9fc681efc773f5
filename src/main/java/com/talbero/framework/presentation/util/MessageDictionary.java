/*
 * Looks up localized messages from Struts MessageResources for a servlet request, a request
 * context or a JSP page context. For a request, resources are taken from the request attribute
 * first and then from the servlet context of its session; for a page context, from request scope
 * and then application scope. The locale comes from the session's Struts locale attribute, or else
 * the JVM default. Request-context overloads unwrap a WebRequestContext to its HttpServletRequest
 * and return an empty string for null or empty keys and for other context types, while the
 * servlet-request overloads return the key itself when no resources are found.
 */
package com.talbero.framework.presentation.util;

import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.web.context.WebRequestContext;

import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.util.MessageResources;
import org.jetbrains.annotations.Nullable;

@Deprecated
public final class MessageDictionary {

	private static final Logger LOGGER = Logger.getLogger(MessageDictionary.class);

	/**
	 * Do not instantiate convenience class.
	 */
	private MessageDictionary()
	{
		//Private no-arg constructor to enforce never getting instantiated.
	}

	/**
	 * Lookup the locale of the given user request.
	 *
	 * @param inRequest the user request
	 * @deprecated USE {@link RequestContext}.
	 * @return the locale of the request.
	 */
	@Deprecated
	public static Locale getLocale(ServletRequest inRequest) {
		// Stays the JVM default locale when the request is not HTTP or the session holds no Struts
		// locale.
		Locale locale = Locale.getDefault();

		if (inRequest instanceof HttpServletRequest) {
			HttpServletRequest request = (HttpServletRequest) inRequest;
			
			// getSession() with no argument creates a session when none exists, so a locale lookup
			// can start a session.
			HttpSession session = request.getSession();
			if (session != null && request.getSession().getAttribute(Globals.LOCALE_KEY) != null) {
				locale = (Locale) request.getSession().getAttribute(Globals.LOCALE_KEY);
			}
		}
		return locale;
	}


	public static boolean isMessageAvailable(ServletRequest inRequest, String inKey) {
		// Null or empty keys are reported unavailable without any lookup.
		if (StringUtils.isEmpty(inKey)) {
			return false;
		}
		if (inRequest instanceof HttpServletRequest) {
			HttpServletRequest request = (HttpServletRequest)inRequest;
			HttpSession s = request.getSession();
			if (s != null) {
				// Unlike the getMessage overloads, only the servlet context's resources are
				// consulted here; resources bound as a request attribute are not checked.
				ServletContext sc = request.getSession().getServletContext();
				if (sc != null) {
					MessageResources mr = (MessageResources)sc.getAttribute(Globals.MESSAGES_KEY);
					String message = getMessage(mr, inRequest, inKey);
					// A null or empty result counts as unavailable, and so do missing resources,
					// because the private getMessage then yields null.
					return (!StringUtils.isEmpty(message));
				}
			}
		}
		// Non-HTTP requests and a missing session or servlet context end here.
		LOGGER.error("isMessageAvailable(): Unimplemented case.");
		return false;
	}

	public static boolean isMessageAvailable(RequestContext inRequestContext, PropertyKey inPropertyKey) {
		if (inPropertyKey == null) {
			// Nothing to do
			return false;
		}
		String key = inPropertyKey.getKey();


		if (StringUtils.isEmpty(key)) {
			return false;
		}
		// Only web contexts are handled; any other context type logs an error and reports false.
		if (inRequestContext instanceof WebRequestContext) {
			WebRequestContext wrc = (WebRequestContext)inRequestContext;
			HttpServletRequest request = wrc.getRequest();
			HttpSession s = request.getSession();
			if (s != null) {
				ServletContext sc = s.getServletContext();
				if (sc != null) {
					MessageResources mr = (MessageResources)sc.getAttribute(Globals.MESSAGES_KEY);
					String message = getMessage(mr, request, key);
					return (!StringUtils.isEmpty(message));
				}
			}
		}
		LOGGER.error("isMessageAvailable(): Unimplemented case.");
		return false;
	}


	public static String getMessage(RequestContext inRequestContext, PropertyKey inPropertyKey) {
		if (inPropertyKey == null) {
			// Nothing to do
			LOGGER.error("getMessage(): null resource key.");
			return "";
		}
		String key = inPropertyKey.getKey();


		if (StringUtils.isEmpty(key)) {
			LOGGER.error("getMessage(): Empty resource key.");
			return "";
		}
		// Delegates to the servlet-request overload, so missing resources return the key rather
		// than an empty string.
		if (inRequestContext instanceof WebRequestContext) {
			WebRequestContext wrc = (WebRequestContext)inRequestContext;
			HttpServletRequest request = wrc.getRequest();
			return getMessage(request, key);
		}
		LOGGER.error("getMessage(): Unimplemented case.");
		return "";
	}

	public static String getMessage(RequestContext inRequestContext, PropertyKey inPropertyKey, String inParam0) {
		if (inPropertyKey == null) {
			// Nothing to do
			LOGGER.error("getMessage(): null resource key.");
			return "";
		}
		String key = inPropertyKey.getKey();

		if (StringUtils.isEmpty(key)) {
			LOGGER.error("getMessage(): Empty resource key.");
			return "";
		}
		// Follows the same path as the key-only overload, with one argument formatted into the
		// message.
		if (inRequestContext instanceof WebRequestContext) {
			WebRequestContext wrc = (WebRequestContext)inRequestContext;
			HttpServletRequest request = wrc.getRequest();
			return getMessage(request, key, inParam0);
		}
		LOGGER.error("getMessage(): Unimplemented case.");
		return "";
	}

	public static String getMessage(RequestContext inRequestContext, PropertyKey inPropertyKey, Object[] inParams) {
		if (inPropertyKey == null) {
			// Nothing to do
			LOGGER.error("getMessage(): null resource key.");
			return "";
		}
		String key = inPropertyKey.getKey();
		if (StringUtils.isEmpty(key)) {
			LOGGER.error("getMessage(): Empty resource key.");
			return "";
		}
		if (inRequestContext instanceof WebRequestContext) {
			WebRequestContext wrc = (WebRequestContext) inRequestContext;
			HttpServletRequest request = wrc.getRequest();
			// Resources are found here directly rather than through a servlet-request overload,
			// with the same fallback to the raw key when none exist.
			MessageResources mr = findMessageResources(request);
			if (mr != null) {
				return mr.getMessage(getLocale(request), inPropertyKey.getKey(), inParams);
			} else {
				LOGGER.error("No message dictionary available for getMessage(request), key=" + inPropertyKey.getKey());
				return inPropertyKey.getKey();
			}
		}
		LOGGER.error("getMessage(): Unimplemented case.");
		return "";
	}

	/*
	 * Get the message from the given MessageResources.
	 */
	private static String getMessage(MessageResources inMR, ServletRequest inRequest, String inKey) {
		// No resources give no message.
		return inMR != null ? inMR.getMessage(MessageDictionary.getLocale(inRequest), inKey) : null;
	}

	/*
	 * Use this method to retrieve a message from the MessageResource on your request.
	 * Never get the MessageResource directly.
	 */
	public static String getMessage(ServletRequest inRequest, String inKey) {
		MessageResources mr = null;

		if (inRequest instanceof HttpServletRequest) {
			HttpServletRequest request = (HttpServletRequest) inRequest;
			mr = findMessageResources(request);
		}
	    // Example: with no resources bound, a lookup of "label.save" logs an error and returns
	    // "label.save", so callers still get a non-empty string.
	    if (mr != null) {
		    Locale locale = MessageDictionary.getLocale(inRequest);
		    return mr.getMessage(locale, inKey);
	    }
	    else {
		    LOGGER.error("No message dictionary available for getMessage(request), key=" + inKey);
		    return inKey;
	    }
	}

	/*
	 * Use this method to retrieve a message from the MessageResource on your request.
	 * Never get the MessageResource directly.
	 */
	private static String getMessage(ServletRequest inRequest, String inKey, String inArg0) {
		MessageResources mr = null;

		if (inRequest instanceof HttpServletRequest) {
			HttpServletRequest request = (HttpServletRequest) inRequest;
			mr = findMessageResources(request);
		}
	    if (mr != null) {
			return mr.getMessage(MessageDictionary.getLocale(inRequest), inKey, inArg0);
	    }
	    else {
		    LOGGER.error("No message dictionary available for getMessage(request), key=" + inKey);
		    return inKey;
	    }
	}

	@Nullable
	public static String getMessage(ServletRequest inRequest, String inKey, boolean inReturnNull) {
		// Availability is judged only from the servlet context's resources, while the lookup below
		// also checks the request attribute; with inReturnNull false an unavailable key still goes
		// through the normal lookup and key fallback.
		if (!isMessageAvailable(inRequest, inKey) && inReturnNull) {
			return null;
		}

		MessageResources mr = null;

		if (inRequest instanceof HttpServletRequest) {
			HttpServletRequest request = (HttpServletRequest) inRequest;
			mr = findMessageResources(request);
		}
	    if (mr != null) {
			return mr.getMessage(MessageDictionary.getLocale(inRequest), inKey);
	    }
	    else {
		    LOGGER.error("No message dictionary available for getMessage(request), key=" + inKey);
		    return inKey;
	    }
	}

	/*
	 * Use this method to retrieve a message from the MessageResource on your pagecontext.
	 * Never get the MessageResource directly.
	 */
	public static String getMessage(PageContext inPageContext, String inKey) throws JspException {
		// findMessageResources throws a JspException rather than returning null, so the chained
		// call needs no null check; no locale is passed here, unlike the request overloads.
		return findMessageResources(inPageContext).getMessage(inKey);
	}

	@Nullable
	private static MessageResources findMessageResources(HttpServletRequest inRequest) {
		MessageResources mr = null;

		// first see if the JSP tags have already bound the MessageResources.
		Object attribute = inRequest.getAttribute(Globals.MESSAGES_KEY);
		// A request attribute of another type is ignored and the servlet context is tried instead.
		if (attribute != null && attribute instanceof MessageResources) {
			mr = (MessageResources) inRequest.getAttribute(Globals.MESSAGES_KEY);
		} else {
			// test if we have a session
			HttpSession s = inRequest.getSession();
			if (s != null) {
				// pick from the servlet context of the session
				ServletContext sc = s.getServletContext();
				mr = findMessageResources(sc);
			}
		}
		return mr;
	}

	@Nullable
	private static MessageResources findMessageResources(ServletContext inServletContext) {
		MessageResources mr = null;
		// A null servlet context or an attribute that is not MessageResources gives null.
		if (inServletContext != null) {
			Object attribute = inServletContext.getAttribute(Globals.MESSAGES_KEY);
			if (attribute instanceof MessageResources) {
				mr = (MessageResources)attribute;
			}
		}
		return mr;
	}

	public static MessageResources findMessageResources(PageContext inPageContext) throws JspException {
		String bundle = Globals.MESSAGES_KEY;
		MessageResources resources =
				(MessageResources) inPageContext.getAttribute(bundle, PageContext.REQUEST_SCOPE);
		// Request scope takes precedence over application scope.
		if (resources == null) {
			resources = (MessageResources)
			inPageContext.getAttribute(bundle, PageContext.APPLICATION_SCOPE);
		}

		if (resources == null) {
			// The error text comes from Struts' own LocalStrings bundle, formatted with the
			// missing bundle key.
			MessageResources messages =
					MessageResources.getMessageResources
					("org.apache.struts.util.LocalStrings");
			JspException e = new JspException
			(messages.getMessage("message.bundle", bundle));
			// The exception is stored in request scope under the Struts exception key before it is
			// thrown.
			inPageContext.setAttribute(Globals.EXCEPTION_KEY, e,
					PageContext.REQUEST_SCOPE);
			throw e;
		}
		return (resources);
	}

}
