/*
 * Gives tag handlers a page context that keeps their output in memory and splits attributes over
 * three scopes: page attributes in its own map, request attributes in the given request, and
 * session attributes in that request's session. Lookups across scopes go page, then request, then
 * session, and any scope other than request or session is treated as the page scope. Writes
 * through getOut go to a Text buffer that getOutput reads back. factoryOf builds a context factory
 * that returns one given context for any request. Forwarding, including and page error handling
 * throw UnsupportedOperationException, and the servlet, response, config and EL accessors answer
 * null.
 */
package com.talbero.framework.web.util;

import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.context.WebRequestContextMutator;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.el.ELContext;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Test stand-in for the page context a JSP gives its tag handlers: the page's output is kept
 * (getOutput), page attributes live in a map, request and session attributes in the request's;
 * the application scope is left out.
 */
public class MockPageContext extends PageContext {

    /**
     * The request also supplies the session: every session-scope call goes through its
     * getSession(), which creates a session when the request has none.
     */
    public MockPageContext(HttpServletRequest inRequest) {
        _request = inRequest;
    }

    /**
     * @return a factory that answers the given context for every request, for the tags that find
     * their context through WebRequestContextFactory.getInstance()
     */
    public static WebRequestContextFactory factoryOf(final WebRequestContext inContext) {
        // Both lookup methods ignore their arguments and answer the same context; the mutator
        // lookup answers null.
        return new WebRequestContextFactory() {
            public WebRequestContext getWebRequestContext(ServletRequest inRequest) { return inContext; }
            public WebRequestContext getWebRequestContext(HttpServletRequest inRequest, FormPopulator inPopulator, FormSubmission inSubmission) { return inContext; }
            public WebRequestContextMutator getWebRequestContextMutator(ServletRequest inRequest) { return null; }
        };
    }

    /** @return all that the tags have written so far */
    public String getOutput() {
        // Reads the whole buffer without clearing it, so a second call also returns the text seen
        // by the first.
        return _out.getString();
    }

    /**
     * Output kept as text; also the body content a container hands a body tag.
     */
    public static class Text extends BodyContent {
        /**
         * The enclosing writer is null, so getEnclosingWriter answers null; the given text starts
         * the buffer, so new Text("a") followed by print(1) holds "a1".
         */
        public Text(String inText) { super(null); _text.write(inText); }
        public String getString() { return _text.toString(); }
        public Reader getReader() { return new StringReader(getString()); }
        /**
         * Content is read back through getString or getReader; copying it out to another writer
         * throws instead.
         */
        public void writeOut(Writer inWriter) { throw new UnsupportedOperationException(); }
        public void write(char[] inChars, int inOffset, int inLength) { _text.write(inChars, inOffset, inLength); }
        public void newLine() { _text.write("\n"); }
        public void print(boolean inValue) { _text.write(String.valueOf(inValue)); }
        public void print(char inValue) { _text.write(String.valueOf(inValue)); }
        public void print(int inValue) { _text.write(String.valueOf(inValue)); }
        public void print(long inValue) { _text.write(String.valueOf(inValue)); }
        public void print(float inValue) { _text.write(String.valueOf(inValue)); }
        public void print(double inValue) { _text.write(String.valueOf(inValue)); }
        public void print(char[] inValue) { _text.write(String.valueOf(inValue)); }
        /**
         * A null String reaches String.valueOf(Object) and is written as "null".
         */
        public void print(String inValue) { _text.write(String.valueOf(inValue)); }
        public void print(Object inValue) { _text.write(String.valueOf(inValue)); }
        public void println() { newLine(); }
        public void println(boolean inValue) { print(inValue); newLine(); }
        public void println(char inValue) { print(inValue); newLine(); }
        public void println(int inValue) { print(inValue); newLine(); }
        public void println(long inValue) { print(inValue); newLine(); }
        public void println(float inValue) { print(inValue); newLine(); }
        public void println(double inValue) { print(inValue); newLine(); }
        public void println(char[] inValue) { print(inValue); newLine(); }
        public void println(String inValue) { print(inValue); newLine(); }
        public void println(Object inValue) { print(inValue); newLine(); }
        /**
         * Empties the buffer in place by setting its length to zero, so text written before clear
         * also disappears from getOutput.
         */
        public void clear() { _text.getBuffer().setLength(0); }
        public void clearBuffer() { clear(); }
        public void close() { }
        /**
         * Reported as 0 because the StringWriter grows without a fixed size.
         */
        public int getRemaining() { return 0; }

        /**
         * Every write ends up in this writer; getString reads it.
         */
        private final StringWriter _text = new StringWriter();
    }

    public JspWriter getOut() { return _out; }
    public ServletRequest getRequest() { return _request; }
    public HttpSession getSession() { return _request.getSession(); }

    public void setAttribute(String inName, Object inValue) { _attributes.put(inName, inValue); }
    /**
     * APPLICATION_SCOPE and any unknown scope fall through to the page map.
     */
    public void setAttribute(String inName, Object inValue, int inScope) {
        if (inScope == REQUEST_SCOPE) { _request.setAttribute(inName, inValue); } else if (inScope == SESSION_SCOPE) { getSession().setAttribute(inName, inValue); } else { setAttribute(inName, inValue); }
    }
    public Object getAttribute(String inName) { return _attributes.get(inName); }
    public Object getAttribute(String inName, int inScope) {
        // Uses the same scope mapping as the three-argument setAttribute, so application scope
        // reads the page map.
        return inScope == REQUEST_SCOPE ? _request.getAttribute(inName) : inScope == SESSION_SCOPE ? getSession().getAttribute(inName) : getAttribute(inName);
    }
    public Object findAttribute(String inName) {
        // The first non-null value wins: a page attribute hides a request attribute of the same
        // name, which in turn hides a session attribute.
        return getAttribute(inName) != null ? getAttribute(inName) : _request.getAttribute(inName) != null ? _request.getAttribute(inName) : getSession().getAttribute(inName);
    }
    /**
     * Removes the name from all three scopes; the session call creates a session if the request
     * has none.
     */
    public void removeAttribute(String inName) { _attributes.remove(inName); _request.removeAttribute(inName); getSession().removeAttribute(inName); }
    /**
     * Stores null under the name in the chosen scope, so getAttribute and findAttribute then
     * answer null for that scope.
     */
    public void removeAttribute(String inName, int inScope) { setAttribute(inName, null, inScope); }
    public int getAttributesScope(String inName) {
        // Returns 0, which matches none of the scope constants, when no scope holds a non-null
        // value.
        return getAttribute(inName) != null ? PAGE_SCOPE : _request.getAttribute(inName) != null ? REQUEST_SCOPE : getSession().getAttribute(inName) != null ? SESSION_SCOPE : 0;
    }
    public Enumeration getAttributeNamesInScope(int inScope) {
        return inScope == REQUEST_SCOPE ? _request.getAttributeNames() : inScope == SESSION_SCOPE ? getSession().getAttributeNames() : Collections.enumeration(_attributes.keySet());
    }

    /**
     * The constructor does all the setup; initialize and release do nothing.
     */
    public void initialize(Servlet inServlet, ServletRequest inRequest, ServletResponse inResponse, String inErrorPageUrl,
                           boolean inNeedsSession, int inBufferSize, boolean inAutoFlush) { }
    public void release() { }
    public Object getPage() { return null; }
    public ServletResponse getResponse() { return null; }
    public Exception getException() { return null; }
    public ServletConfig getServletConfig() { return null; }
    public ServletContext getServletContext() { return null; }
    public void forward(String inPath) { throw new UnsupportedOperationException(); }
    public void include(String inPath) { throw new UnsupportedOperationException(); }
    public void include(String inPath, boolean inFlush) { throw new UnsupportedOperationException(); }
    public void handlePageException(Exception inException) { throw new UnsupportedOperationException(); }
    public void handlePageException(Throwable inThrowable) { throw new UnsupportedOperationException(); }
    public ExpressionEvaluator getExpressionEvaluator() { return null; }
    public VariableResolver getVariableResolver() { return null; }
    public ELContext getELContext() { return null; }

    /**
     * Holds request-scope attributes and, through its getSession, the session scope.
     */
    private final HttpServletRequest _request;
    /**
     * Page-scope attributes.
     */
    private final Map<String, Object> _attributes = new HashMap<String, Object>();
    /**
     * Serves both as the JspWriter returned by getOut and as the source that getOutput reads.
     */
    private final Text _out = new Text("");
}
