/*
 * Answers a fixed GET request for /mock/page.do on localhost:8080 that has no parameters, headers,
 * cookies or user, while keeping attributes and an optional session that tests can set and read.
 * The constructor stores the two given objects as attributes under the class name of their type,
 * so code that looks them up by that name finds them. The session is created at most once, either
 * by the constructor or by the first getSession call that allows creation, and it is a dynamic
 * proxy over its own attribute map. isRequestedSessionIdValid reports whether that has happened
 * yet.
 */
package com.talbero.framework.web.util;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.presentation.lovs.LovFactory;

import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Test stand-in for a GET request to http://localhost:8080/mock/page.do, without parameters:
 * attributes and the session live in maps; the request carries the LOV factory and metafield
 * dictionary of the test as attributes named by their types.
 */
public class MockHttpServletRequest implements HttpServletRequest {

    /**
     * @param inWithSession whether the request arrives with a session; without one, getSession()
     *                      starts it
     */
    public MockHttpServletRequest(boolean inWithSession, LovFactory inLovFactory, IMetafieldDictionary inDictionary) {
        // Creating the session here makes getSession(false) return it from the start; otherwise
        // getSession(false) returns null until some call creates it.
        if (inWithSession) {
            getSession();
        }
        // Keys are full class names, so the factory is found by
        // getAttribute(LovFactory.class.getName()).
        _attributes.put(LovFactory.class.getName(), inLovFactory);
        _attributes.put(IMetafieldDictionary.class.getName(), inDictionary);
    }

    public Object getAttribute(String inName) { return _attributes.get(inName); }
    public Enumeration getAttributeNames() { return Collections.enumeration(_attributes.keySet()); }
    public void setAttribute(String inName, Object inValue) { _attributes.put(inName, inValue); }
    public void removeAttribute(String inName) { _attributes.remove(inName); }
    /**
     * Each name maps to an array of values and only the first is returned; nothing in this class
     * adds entries to the parameter map, so every lookup answers null and every name enumeration
     * is empty.
     */
    public String getParameter(String inName) { String[] v = _parameters.get(inName); return v == null ? null : v[0]; }
    public Enumeration getParameterNames() { return Collections.enumeration(_parameters.keySet()); }
    public String[] getParameterValues(String inName) { return _parameters.get(inName); }
    /**
     * Wrapped read-only, so callers cannot add parameters through the returned map.
     */
    public Map getParameterMap() { return Collections.unmodifiableMap(_parameters); }

    /**
     * Only the first call with inCreate true builds the session; later calls, and calls with
     * false, return that same object, or null if none was created.
     */
    public HttpSession getSession(boolean inCreate) {
        if (_session == null && inCreate) {
            // Each session keeps its attributes in this map, which the handler below captures;
            // request attributes and session attributes never share entries.
            final Map<String, Object> attributes = new HashMap<String, Object>();
            _session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{HttpSession.class},
                    new InvocationHandler() {
                        public Object invoke(Object inProxy, Method inMethod, Object[] inArgs) {
                            String name = inMethod.getName();
                            // The older value methods are routed to the same map as their
                            // attribute counterparts, so putValue("a", x) is seen by
                            // getAttribute("a").
                            if (name.equals("getAttribute") || name.equals("getValue")) {
                                return attributes.get(inArgs[0]);
                            } else if (name.equals("setAttribute") || name.equals("putValue")) {
                                attributes.put((String) inArgs[0], inArgs[1]);
                            } else if (name.equals("removeAttribute") || name.equals("removeValue")) {
                                attributes.remove(inArgs[0]);
                            } else if (name.equals("getAttributeNames")) {
                                return Collections.enumeration(attributes.keySet());
                            } else if (name.equals("getId")) {
                                return "mockSession";
                            } else if (name.equals("isNew")) {
                                return Boolean.FALSE;
                            }
                            // Setters and every unlisted method, such as invalidate, end here and
                            // answer null.
                            return null;
                        }
                    });
        }
        return _session;
    }

    public HttpSession getSession() { return getSession(true); }
    public String getContextPath() { return "/mock"; }
    public String getServletPath() { return "/page.do"; }
    public String getRequestURI() { return "/mock/page.do"; }
    public StringBuffer getRequestURL() { return new StringBuffer("http://localhost:8080/mock/page.do"); }
    public String getQueryString() { return null; }
    public String getMethod() { return "GET"; }
    public String getScheme() { return "http"; }
    public String getServerName() { return "localhost"; }
    public int getServerPort() { return 8080; }
    public String getProtocol() { return "HTTP/1.1"; }
    public Locale getLocale() { return Locale.US; }
    public Enumeration getLocales() { return Collections.enumeration(Collections.singleton(Locale.US)); }
    public String getRemoteAddr() { return "127.0.0.1"; }
    public String getRemoteHost() { return "localhost"; }
    public int getRemotePort() { return 0; }
    public String getLocalName() { return "localhost"; }
    public String getLocalAddr() { return "127.0.0.1"; }
    public int getLocalPort() { return 8080; }
    public boolean isSecure() { return false; }
    public String getAuthType() { return null; }
    public Cookie[] getCookies() { return new Cookie[0]; }
    public long getDateHeader(String inName) { return -1; }
    public String getHeader(String inName) { return null; }
    public Enumeration getHeaders(String inName) { return Collections.enumeration(Collections.emptyList()); }
    public Enumeration getHeaderNames() { return Collections.enumeration(Collections.emptyList()); }
    public int getIntHeader(String inName) { return -1; }
    public String getPathInfo() { return null; }
    public String getPathTranslated() { return null; }
    public String getRemoteUser() { return null; }
    public boolean isUserInRole(String inRole) { return false; }
    public Principal getUserPrincipal() { return null; }
    public String getRequestedSessionId() { return null; }
    /**
     * True once a session exists, whether the constructor or a later getSession call created it.
     */
    public boolean isRequestedSessionIdValid() { return _session != null; }
    public boolean isRequestedSessionIdFromCookie() { return false; }
    public boolean isRequestedSessionIdFromURL() { return false; }
    public boolean isRequestedSessionIdFromUrl() { return false; }
    public String getCharacterEncoding() { return "UTF-8"; }
    /**
     * The argument is ignored, so getCharacterEncoding keeps answering UTF-8.
     */
    public void setCharacterEncoding(String inEncoding) { }
    public int getContentLength() { return 0; }
    public String getContentType() { return null; }
    public ServletInputStream getInputStream() { return null; }
    /**
     * An empty body: the first readLine on this reader returns null.
     */
    public BufferedReader getReader() { return new BufferedReader(new StringReader("")); }
    public RequestDispatcher getRequestDispatcher(String inPath) { return null; }
    public String getRealPath(String inPath) { return null; }

    /**
     * Request attributes, including the two set by the constructor.
     */
    private final Map<String, Object> _attributes = new HashMap<String, Object>();
    private final Map<String, String[]> _parameters = new HashMap<String, String[]>();
    /**
     * Null until created; see getSession(boolean).
     */
    private HttpSession _session;
}
