/*
 * Drives Struts requests in-process. Each get, post or submit builds a proxy request from a path
 * and name/value pairs and hands it, with a proxy response, to one ActionServlet shared by all
 * fixtures, recording the forward path, the redirect URL and any added cookies. The servlet is
 * initialised once from two config files, read off the file system through a proxy servlet
 * context. Requests of one fixture share a session until an action invalidates it. The fixture
 * also creates, finds and reads rows through the entity store, and it remembers each created or
 * found row so cleanUp can delete it; after a request, getErrors, getMessages, getErrorCount and
 * getForm read what the action left in request or session attributes.
 */
package com.talbero.framework.web.util;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.EntityStore;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.ValueObject;
import com.talbero.security.util.SecurityUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.util.MessageResources;

/**
 * Test helper, a stand-in for the servlet container: runs requests through the Struts ActionServlet configured by
 * src/main/webapp/WEB-INF/struts-config.xml (controller StandardRequestProcessor) and the test actions of
 * src/test/resources/WEB-INF/test-struts-config.xml, with map-backed mock servlet
 * objects, keeping one session between the requests of a fixture and recording where each request was forwarded
 * or redirected.
 */
public class StrutsTestFixture {

    /**
     * The pairs become parameters and are also appended to the query string.
     */
    public HttpServletRequest get(String inPath, String... inNameValues) throws Exception {
        return run("GET", inPath, inNameValues);
    }

    /**
     * The pairs become parameters only; the query string holds just what inPath carries after '?'.
     */
    public HttpServletRequest post(String inPath, String... inNameValues) throws Exception {
        return run("POST", inPath, inNameValues);
    }

    /**
     * Submits the form of the last request as its page does: the form's hidden inputs (formSubmit, action, model
     * instance key, variform id, view path, query key, wizard page (the page parameter of the request, else the
     * form's)) and, for each name/value pair, the input value(name).
     */
    public HttpServletRequest submit(String inPath, String... inFieldValues) throws Exception {
        // Needs an earlier request of this fixture, because both the form lookup and the page
        // parameter read the last request.
        CrudForm form = getForm();
        List<String> parms = new ArrayList<String>(Arrays.asList("formSubmit", "YES", "action", form.getAction(),
                "modelInstanceKey", form.getModelInstanceKey(), "viewPath", form.getViewPath()));
        // A page parameter on the last request takes precedence; otherwise a wizard page number of
        // 0 or less leaves the input out, while no page parameter and wizard page 2 give
        // wizardPageNumber=2.
        String page = _request.getParameter("page") != null ? _request.getParameter("page")
                : form.getWizardPageNumber() > 0 ? String.valueOf(form.getWizardPageNumber()) : null;
        for (String[] hidden : new String[][]{{"variformId", form.getVariformId()}, {"queryKey", form.getQueryKey()},
                {"wizardPageNumber", page}}) {
            // Null values are left out rather than sent as empty; the first four inputs are always
            // sent.
            if (hidden[1] != null) {
                parms.addAll(Arrays.asList(hidden));
            }
        }
        // Expects an even number of arguments, name then value, so ("name", "Bob") adds
        // value(name)=Bob.
        for (int i = 0; i < inFieldValues.length; i += 2) {
            parms.add("value(" + inFieldValues[i] + ")");
            parms.add(inFieldValues[i + 1]);
        }
        return post(inPath, parms.toArray(new String[parms.size()]));
    }

    /**
     * Logs in through the login action and checks that it succeeded.
     */
    public void login(String inUserId, String inPassword) throws Exception {
        // Success is judged only by the forward path; on failure the message carries that forward
        // and any saved error keys.
        post("/login.do", "value(username)", inUserId, "value(password)", inPassword);
        if (!"/home.jsp".equals(_forward)) {
            throw new IllegalStateException("login of " + inUserId + " failed: " + _forward + " " + getErrors());
        }
    }

    /**
     * Creates a row directly in the store; cleanUp deletes it.
     *
     * @param inFieldValues field ids and their values
     * @return the primary key of the row
     */
    public Serializable createRow(String inEntity, Object... inFieldValues) throws SQLException {
        FieldChanges changes = new FieldChanges();
        // Arguments alternate a field id, which must be a String, and its value, as in
        // ("buserUid", "u1", "buserActive", "Y").
        for (int i = 0; i < inFieldValues.length; i += 2) {
            changes.setFieldChange(MetafieldIdFactory.valueOf((String) inFieldValues[i]), inFieldValues[i + 1]);
        }
        Serializable key = getStore().create(inEntity, changes);
        // Recorded as an entity name and key pair for cleanUp.
        _rows.add(new Serializable[]{inEntity, key});
        return key;
    }

    /**
     * Creates an active, unlocked user named Admin who has logged in before, with the given password set the given
     * number of days ago.
     */
    public Serializable createUser(String inUserId, String inPassword, int inPasswordAgeDays) throws SQLException {
        Date now = new Date();
        // The password is stored through SecurityUtils.hashPassword. The 24L keeps the age in long
        // arithmetic: 30 days is 2,592,000,000 ms, more than an int can hold.
        return createRow("BaseUser", "buserUid", inUserId, "buserPassword", SecurityUtils.hashPassword(inPassword),
                "buserActive", "Y", "buserLastLogin", now, "userLockedStatus", Boolean.FALSE, "buserFirstName", "Admin",
                "buserPasswordChanged", new Date(now.getTime() - inPasswordAgeDays * 24L * 60 * 60 * 1000));
    }

    /**
     * @return the key of the row whose field has the value, or null; cleanUp deletes the row
     */
    public Serializable findRow(String inEntity, String inFieldId, Object inValue) throws SQLException {
        // Builds an equality query on a single field.
        DomainQuery query = new DomainQuery(inEntity).addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf(inFieldId), inValue));
        List<ValueObject> rows = getStore().query(query);
        // Only the first match is used when several rows match.
        Serializable key = rows.isEmpty() ? null : rows.get(0).getEntityPrimaryKey();
        if (key != null) {
            _rows.add(new Serializable[]{inEntity, key});
        }
        return key;
    }

    /** @return the row (all its columns, or the given fields) */
    public ValueObject retrieve(String inEntity, Serializable inKey, String... inFieldIds) throws SQLException {
        // With no field ids, null is passed to the store in place of a field list.
        return getStore().retrieve(inEntity, inKey, inFieldIds.length == 0 ? null : new MetafieldIdList(inFieldIds));
    }

    /**
     * Deletes the rows created or found by this fixture, the last first.
     */
    public void cleanUp() throws SQLException {
        // Walks the list backward, so the most recently recorded row is deleted first.
        for (int i = _rows.size() - 1; i >= 0; i--) {
            getStore().delete(_rows.get(i)[0].toString(), _rows.get(i)[1]);
        }
        // The list is cleared only after every delete succeeds; an exception leaves it as it was,
        // so a later cleanUp tries all the rows again.
        _rows.clear();
    }

    private static EntityStore getStore() {
        return CrudDelegate.getBizDelegate().getEntityStore();
    }

    /** @return the text of a message key in ApplicationResources */
    public static String text(String inKey, Object... inArgs) {
        // Looks up the ApplicationResources bundle on each call and fills inArgs into the
        // message's placeholders.
        return MessageResources.getMessageResources("ApplicationResources").getMessage(inKey, inArgs);
    }

    /** @return the path the last request was forwarded to (null if none) */
    public String getForward() {
        return _forward;
    }

    /** @return the URL the last request was redirected to (null if none) */
    public String getRedirect() {
        return _redirect;
    }

    public HttpServletRequest getRequest() {
        return _request;
    }

    public HttpSession getSession() {
        return _session;
    }

    public List<Cookie> getCookies() {
        return _cookies;
    }

    /** @return the error keys (and their first value) saved by the last request, e.g. "SECURITY__LOGIN_FAILED" */
    public String getErrors() {
        // Struts saves errors in the request under Globals.ERROR_KEY; when none are saved the
        // result is an empty string.
        return describe((ActionMessages) _request.getAttribute(Globals.ERROR_KEY));
    }

    /** @return the number of errors the last request saved for the property */
    public int getErrorCount(String inProperty) {
        ActionMessages errors = (ActionMessages) _request.getAttribute(Globals.ERROR_KEY);
        // When no errors are saved, every property counts 0.
        return errors == null ? 0 : errors.size(inProperty);
    }

    public String getMessages() {
        // Same format as getErrors, read from Globals.MESSAGE_KEY.
        return describe((ActionMessages) _request.getAttribute(Globals.MESSAGE_KEY));
    }

    public CrudForm getForm() {
        // The request attribute wins; the session is checked only when the request has no form.
        CrudForm form = (CrudForm) _request.getAttribute("crudForm");
        return form != null ? form : (CrudForm) _session.getAttribute("crudForm");
    }

    /**
     * Produces space-separated keys, each followed by its first value in parentheses, e.g.
     * "errors.required(Name) errors.invalid"; null or empty messages give "".
     */
    private static String describe(ActionMessages inMessages) {
        StringBuilder sb = new StringBuilder();
        if (inMessages != null) {
            for (Iterator it = inMessages.get(); it.hasNext();) {
                ActionMessage m = (ActionMessage) it.next();
                sb.append(m.getKey());
                if (m.getValues() != null && m.getValues().length > 0) {
                    sb.append('(').append(m.getValues()[0]).append(')');
                }
                sb.append(' ');
            }
        }
        return sb.toString().trim();
    }

    private HttpServletRequest run(String inMethod, String inPath, String[] inNameValues) throws Exception {
        // Points the static field at this fixture, so dispatchers created through the shared
        // servlet context record their forward here.
        _current = this;
        // Reset so that getForward and getRedirect describe only this request.
        _forward = null;
        _redirect = null;
        // Insertion order keeps parameter names in the order given; a name given twice keeps its
        // last value but its first position.
        Map<String, String[]> parms = new LinkedHashMap<String, String[]>();
        String path = StringUtils.substringBefore(inPath, "?");
        StringBuilder query = new StringBuilder(StringUtils.substringAfter(inPath, "?"));
        // "/a.do?x=1&y" gives the path /a.do and parameters x=1 and y with an empty value; an
        // empty query string gives no parameters.
        for (String nv : StringUtils.split(query.toString(), '&')) {
            parms.put(StringUtils.substringBefore(nv, "="), new String[]{StringUtils.substringAfter(nv, "=")});
        }
        for (int i = 0; i < inNameValues.length; i += 2) {
            parms.put(inNameValues[i], new String[]{inNameValues[i + 1]});
            if ("GET".equals(inMethod)) {
                query.append(query.length() > 0 ? "&" : "").append(inNameValues[i]).append('=').append(inNameValues[i + 1]);
            }
        }
        // A new session is made on the first request and after an action invalidated the old one;
        // otherwise the same session object carries over.
        if (_session == null || _sessionAttributes.containsKey(INVALID)) {
            _sessionAttributes = new HashMap<String, Object>();
            _session = (HttpSession) mock(HttpSession.class, _sessionAttributes, null);
        }
        // Copies the shared defaults, so the per-request answers below never change
        // REQUEST_ANSWERS.
        Map<String, Object> answers = new HashMap<String, Object>(REQUEST_ANSWERS);
        answers.put("getMethod", inMethod);
        // Servlet path and URI are both the bare path, because the context path answer is an empty
        // string.
        answers.put("getServletPath", path);
        answers.put("getRequestURI", path);
        answers.put("getQueryString", query.length() > 0 ? query.toString() : null);
        answers.put("getParameterMap", parms);
        // Each request gets fresh, empty attributes.
        _request = (HttpServletRequest) mock(HttpServletRequest.class, new HashMap<String, Object>(), answers);
        // doPost is called for every method; the action sees the real method through getMethod.
        // The response proxy has no attribute map.
        getServlet().doPost(_request, (HttpServletResponse) mock(HttpServletResponse.class, null, null));
        return _request;
    }

    private ActionServlet getServlet() throws Exception {
        // The servlet is static, so its creation is locked on the class to build it only once even
        // when fixtures run concurrently.
        synchronized (StrutsTestFixture.class) {
            if (_servlet == null) {
                ActionServlet servlet = new ActionServlet();
                // init reads the config parameter and both Struts files through the proxy config
                // and the shared servlet context.
                servlet.init((ServletConfig) mock(ServletConfig.class, null, null));
                // Assigned only after init returns, so a failed init leaves the field null and the
                // next request tries again.
                _servlet = servlet;
            }
            return _servlet;
        }
    }

    /**
     * @param inAttributes the attributes of the object
     * @param inAnswers    fixed answers by method name
     */
    private Object mock(Class inInterface, final Map<String, Object> inAttributes, final Map<String, Object> inAnswers) {
        // Method names, not signatures, pick the answer, so every overload of a name gets the same
        // result.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{inInterface}, new InvocationHandler() {
            public Object invoke(Object inProxy, Method inMethod, Object[] inArgs) throws Throwable {
                String name = inMethod.getName();
                // Fixed answers take precedence over the attribute and default handling in answer.
                if (inAnswers != null && inAnswers.containsKey(name)) {
                    return inAnswers.get(name);
                }
                // The first argument is passed on its own because most handled methods use only
                // it; calls without arguments pass null.
                return answer(inAttributes, inAnswers, inProxy, name, inArgs == null ? null : inArgs[0], inArgs, inMethod.getReturnType());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Object answer(Map<String, Object> inAttributes, Map<String, Object> inAnswers, Object inProxy, String inName,
                          Object inArg, Object[] inArgs, Class inType) throws Exception {
        // Only request proxies carry a parameter map, stored under getParameterMap in their fixed
        // answers.
        Map<String, String[]> parms = inAnswers == null ? null : (Map<String, String[]>) inAnswers.get("getParameterMap");
        if ("getAttribute".equals(inName)) {
            return inAttributes.get(inArg);
        } else if ("setAttribute".equals(inName)) {
            inAttributes.put((String) inArg, inArgs[1]);
        } else if ("removeAttribute".equals(inName)) {
            inAttributes.remove(inArg);
        } else if ("getAttributeNames".equals(inName)) {
            // Enumerates a copy of the names, so setting or removing an attribute during the
            // enumeration does not disturb it.
            return Collections.enumeration(new ArrayList<String>(inAttributes.keySet()));
        } else if ("invalidate".equals(inName)) {
            // The map is emptied and marked, so the next request of the fixture starts a new
            // session.
            inAttributes.clear();
            inAttributes.put(INVALID, Boolean.TRUE);
        } else if ("getParameter".equals(inName)) {
            return parms.get(inArg) != null ? parms.get(inArg)[0] : null;
        } else if ("getParameterValues".equals(inName)) {
            return parms.get(inArg);
        } else if ("getParameterNames".equals(inName)) {
            return Collections.enumeration(parms.keySet());
        } else if ("getSession".equals(inName)) {
            // Answers the fixture's current session whatever the create flag is.
            return _session;
        } else if ("getServletContext".equals(inName)) {
            // All proxies of all fixtures share one servlet context.
            return CONTEXT;
        } else if ("sendRedirect".equals(inName)) {
            // The response proxy records redirects on this fixture; forwards are recorded through
            // the dispatcher below.
            _redirect = (String) inArg;
        } else if ("addCookie".equals(inName)) {
            _cookies.add((Cookie) inArg);
        } else if ("encodeRedirectURL".equals(inName) || "encodeURL".equals(inName)) {
            return inArg;
        } else if ("getWriter".equals(inName)) {
            // Anything the action writes to the response is discarded.
            return new PrintWriter(new StringWriter());
        } else if ("getInitParameter".equals(inName)) {
            // The config parameter lists the application file, then the test file, separated by a
            // comma.
            return "config".equals(inArg) ? "/WEB-INF/struts-config.xml," + TEST_CONFIG : null;
        } else if ("getInitParameterNames".equals(inName)) {
            return Collections.enumeration(Collections.singletonList("config"));
        } else if ("getServletName".equals(inName)) {
            return "action";
        } else if ("getResource".equals(inName) || "getResourceAsStream".equals(inName)) {
            // Resource paths resolve from the working directory: the test config under
            // src/test/resources and everything else under src/main/webapp, so
            // "/WEB-INF/struts-config.xml" becomes src/main/webapp/WEB-INF/struts-config.xml.
            File f = new File(TEST_CONFIG.equals(inArg) ? "src/test/resources" : "src/main/webapp", (String) inArg);
            if ("getResource".equals(inName)) {
                return f.exists() ? f.toURI().toURL() : null;
            }
            // without the application's web.xml, the one of the action servlet alone
            return f.exists() ? new FileInputStream(f) : "/WEB-INF/web.xml".equals(inArg) ? new ByteArrayInputStream(WEB_XML.getBytes("UTF-8")) : null;
        } else if ("getRequestDispatcher".equals(inName)) {
            final String target = (String) inArg;
            // Any call on the dispatcher, forward or include alike, records its target on the
            // fixture running now rather than on the one that built the proxy; the servlet context
            // belongs to a separate instance.
            return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{RequestDispatcher.class}, new InvocationHandler() {
                public Object invoke(Object inDispatcher, Method inMethod, Object[] inDispatcherArgs) {
                    _current._forward = target;
                    return null;
                }
            });
        } else if ("equals".equals(inName)) {
            // Identity equality and an identity hash make proxies behave consistently as map keys.
            return inProxy == inArg;
        } else if ("hashCode".equals(inName)) {
            return System.identityHashCode(inProxy);
        }
        // anything else: an empty answer
        return inType == boolean.class ? (Object) Boolean.FALSE : inType == int.class ? (Object) 0 : inType == long.class ? (Object) 0L : null;
    }

    /**
     * Declares only the action servlet and its *.do mapping.
     */
    private static final String WEB_XML = "<web-app><servlet><servlet-name>action</servlet-name>"
            + "<servlet-class>org.apache.struts.action.ActionServlet</servlet-class></servlet><servlet-mapping>"
            + "<servlet-name>action</servlet-name><url-pattern>*.do</url-pattern></servlet-mapping></web-app>";
    /**
     * Session attribute that marks an invalidated session for run.
     */
    private static final String INVALID = "fixture.invalidated";
    /** the actions that only tests use, in src/test/resources */
    private static final String TEST_CONFIG = "/WEB-INF/test-struts-config.xml";
    /**
     * Fixed request answers, copied into each request's answers before the per-request ones are
     * added.
     */
    private static final Map<String, Object> REQUEST_ANSWERS = new HashMap<String, Object>();
    static {
        REQUEST_ANSWERS.put("getContextPath", "");
        REQUEST_ANSWERS.put("getLocale", Locale.US);
        REQUEST_ANSWERS.put("getRemoteAddr", "127.0.0.1");
        REQUEST_ANSWERS.put("getScheme", "http");
        REQUEST_ANSWERS.put("getServerName", "localhost");
        // Boxed as an Integer; the proxy unboxes it for the int result of getServerPort.
        REQUEST_ANSWERS.put("getServerPort", 8080);
    }
    /**
     * Shared by every fixture and created on the first request.
     */
    private static ActionServlet _servlet;
    /**
     * Built through a throwaway fixture because mock is an instance method; its attribute map
     * holds servlet context attributes, so whatever the servlet stores in the context survives
     * across fixtures.
     */
    private static final Object CONTEXT = new StrutsTestFixture().mock(ServletContext.class, new HashMap<String, Object>(), null);
    /**
     * The last fixture that started a request; dispatcher proxies read it.
     */
    private static StrutsTestFixture _current;

    private HttpSession _session;
    /**
     * The map behind _session, kept so run can see the invalidation mark.
     */
    private Map<String, Object> _sessionAttributes;
    private HttpServletRequest _request;
    private String _forward;
    private String _redirect;
    /**
     * Cookies added by any request of this fixture, in order; the fixture never clears this list.
     */
    private final List<Cookie> _cookies = new ArrayList<Cookie>();
    /**
     * Entity name and key pairs for cleanUp.
     */
    private final List<Serializable[]> _rows = new ArrayList<Serializable[]>();
}
