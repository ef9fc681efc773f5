package com.talbero.framework.web.internationalization;

import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.util.MessageResources;
import org.jetbrains.annotations.Nullable;

/**
 * Provides access to all the message resource keys defined for a locale. <p/> The translator uses the MESSAGE object
 * deposited into a <code>HttpServletRequest</code> by Struts when it determines the locale of the request.
 * 
 */
public class StrutsMessageTranslator implements MessageTranslator {

	/**
	 * Construct a translator from the MESSAGE object found on the given request, falling back to the one stored in the
	 * servlet context.
	 * 
	 * @param inRequest a HTTP Servlet request
	 * @param inLocale  the Locale is defined explicitly here as it won't necessarily match the Locale associated with
	 *                  the HTTP session.
	 */
	public StrutsMessageTranslator(HttpServletRequest inRequest, Locale inLocale) {
		_locale = inLocale;

		Object requestResources = inRequest.getAttribute(Globals.MESSAGES_KEY);

		if (requestResources == null || (!(requestResources instanceof MessageResources))) {
			HttpSession s = inRequest.getSession();
			if (s == null || s.getServletContext() == null) {
				return;
			}

			Object contextResources = s.getServletContext().getAttribute(Globals.MESSAGES_KEY);
			if (contextResources instanceof MessageResources) {
				_messageResources = (MessageResources) contextResources;
			}
			return;
		}

		_messageResources = (MessageResources) requestResources;
	}

	/**
	 * Get the (properly formatted) String associated with the given resource key and the current Locale, or null if it
	 * isn't present. <p/> The resource bundle found on the servlet request determines which Locale is used.
	 *
	 * @param inPropertyKey a resource key
	 * @return a String associated with the given key, or "" if null or invalid results (an empty String is returned,
	 * instead of null, to help keep JSPs from throwing null exceptions).
	 */
	@Override
	@Nullable
	public String getMessage(PropertyKey inPropertyKey) {
		return getMessage(inPropertyKey, inPropertyKey != null && inPropertyKey.getParms() != null ? inPropertyKey.getParms() : new String[0]);
	}

	/**
	 * Get the properly formatted String associated with the given resource key and the current Locale. <p/> The
	 * resource bundle found on the servlet request determines which Locale is used.
	 *
	 * @param inPropertyKey a resource key
	 * @param inParams      parameters to be substituted into the resource String. For example, the following
	 *                      resource string "Find {0}." used in conjunction with and array of parameters {"fred"}, would
	 *                      return the String "Find fred.".
	 * @return a String associated wtih the given key, or "" if null or invalid results (an empty String is returned,
	 * instead of null, to help keep JSPs from throwing null exceptions).
	 */
	@Override
	public String getMessage(PropertyKey inPropertyKey, Object[] inParams) {
		if (inPropertyKey == null) {
			LOGGER.error("getMessage(): null resource key.");
			return "";
		}

		String key = inPropertyKey.getKey();

		if (StringUtils.isEmpty(key)) {
			LOGGER.error("getMessage(): Empty resource key.");
			return "";
		}

		if (_messageResources != null) {
			return _messageResources.getMessage(_locale, key, inParams);
		}

		LOGGER.error("No message dictionary available for getMessage(request), key=" + inPropertyKey.getKey());

		return inPropertyKey.getKey();
	}

	/**
	 * Tests if a message corresponding to the given message property key can be resolved.
	 *
	 * @param inPropertyKey the resource key to look up
	 * @return true if key resolution by lookup operation is possible
	 */
	@Override
	public boolean isMessageAvailable(PropertyKey inPropertyKey) {
		if (inPropertyKey == null) {
			return false;
		}
		String key = inPropertyKey.getKey();

		if (StringUtils.isEmpty(key)) {
			return false;
		}

		if (_messageResources == null) {
			return false;
		}

		String m = _messageResources.getMessage(_locale, key);
		return !StringUtils.isEmpty(m);
	}

	/**
	 * Get the Locale associated by this translator.
	 */
	@Override
	public Locale getLocale() {
		return _locale;
	}

	final Locale _locale;

	// Struts MessageResources(java.util.ResourceBundle) which allows retrieving a message using arguments
	MessageResources _messageResources;

	private static final Logger LOGGER = Logger.getLogger(StrutsMessageTranslator.class);
}
