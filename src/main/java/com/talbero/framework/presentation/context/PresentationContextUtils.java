package com.talbero.framework.presentation.context;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Helpers for building request contexts.
 */
public final class PresentationContextUtils {

	private PresentationContextUtils() {
	}

	/**
	 * @param inRequest a servlet request
	 * @return the URL of the application the request was sent to (scheme, host, port and context
	 * path), or null if there is no request or it does not give a valid URL
	 */
	public static URL getUrlFromServletRequest(HttpServletRequest inRequest) {
		if (inRequest == null) {
			return null;
		}
		try {
			String contextPath = inRequest.getContextPath() == null ? "" : inRequest.getContextPath();
			return new URL(inRequest.getScheme(), inRequest.getServerName(), inRequest.getServerPort(), contextPath);
		} catch (MalformedURLException e) {
			LOGGER.error("No application URL for request " + inRequest.getRequestURI(), e);
			return null;
		}
	}

	private static final Logger LOGGER = Logger.getLogger(PresentationContextUtils.class);
}
