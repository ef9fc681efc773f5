/*
 * Each test logs in through a StrutsTestFixture as a user created in setUp, sends requests through
 * the actions, and reads back forwards, redirects, request and session attributes and error keys.
 * List pages are reached by a redirect carrying a queryKey that names a query held in the
 * session's user info, so a test follows that redirect with a further get. tearDown calls cleanUp
 * on the fixture.
 */
package com.talbero.framework.web.actions;

import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.metafields.entity.EntityIdFactory;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.QueryKeyStasher;
import com.talbero.framework.web.util.StrutsTestFixture;
import com.talbero.framework.web.util.WebUserInfoBase;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import junit.framework.TestCase;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The generic actions (country list with a query, saved query, lookup popup, variform page, CSV export) through the
 * Struts configuration of the application and the MariaDB store.
 */
public class GenericActionsTest extends TestCase {

    public void testCountryListWithQueryAndExport() throws Exception {
        // action=query shows the country form as a query form on the variform page.
        _fixture.get("/reference/country.do?action=query");
        assertEquals("/variform.jsp", _fixture.getForward());
        // Submitting a name fragment redirects to the list with a new queryKey.
        _fixture.submit("/reference/country.do", "cntryName", "Ger");
        String list = _fixture.getRedirect();
        assertTrue(list, list.startsWith("/reference/countryList.do?queryKey="));
        _fixture.get(list);
        String table = _fixture.getForm().getTableHtml();
        assertTrue(table, table.contains("Germany"));
        // Ger matches Germany only, so Netherlands must be filtered out.
        assertFalse(table, table.contains("Netherlands"));

        // The export reads the same query through the key stashed on the list request, so it
        // exports only the filtered rows.
        _fixture.get("/reference/countryExport.do", "queryKey", QueryKeyStasher.findQueryKey(_fixture.getRequest()));
        assertEquals("/csv.jsp", _fixture.getForward());
        String csv = (String) _fixture.getRequest().getAttribute("csvData");
        assertTrue(csv, csv.contains("Germany") && !csv.contains("Netherlands"));
        assertEquals("countries", _fixture.getRequest().getAttribute("csvTitle"));
    }

    public void testSavedQuery() throws Exception {
        // The saved query orders users by buserUid descending. The assertion at the end relies on
        // the user made in setUp having a higher buserUid than admin.
        Serializable saved = _fixture.createRow("SimpleSavedQuery", "sqName", "users" + RUN, "sqEntityName", "BaseUser",
                "sqOrderings", "buserUid desc");
        _fixture.get("/security/savedQuery.do", "id", saved.toString());
        String list = _fixture.getRedirect();
        assertTrue(list, list.startsWith("/security/userList.do?queryKey="));
        // The query key is everything after the first '=' of the redirect.
        String queryKey = list.substring(list.indexOf('=') + 1);
        DataQuery query = WebUserInfoBase.lookupSessionUserInfo(_fixture.getSession()).getQuery(queryKey);
        // The text buserUid desc becomes a descending Ordering.
        assertFalse(((Ordering) query.getOrderings().get(0)).isAscending());

        _fixture.get(list);
        String table = _fixture.getForm().getTableHtml();
        assertTrue(table, table.indexOf(">generic" + RUN + "<") < table.indexOf(">admin<"));
    }

    public void testLookupPopupCount() throws Exception {
        _fixture.get("/lookupPopup.do", "lovKey", "privileges", "searchString", "SEC");
        assertEquals("/lookupPopup.jsp", _fixture.getForward());
        // carrierCount holds the number of lov entries found: two privileges for SEC.
        assertEquals(2, _fixture.getSession().getAttribute("carrierCount"));
        assertEquals("", _fixture.getErrors());

        _fixture.get("/lookupPopup.do", "lovKey", "privileges", "searchString", "NOTHING");
        assertEquals(0, _fixture.getSession().getAttribute("carrierCount"));
        // Finding nothing sets the count to 0 and reports SEARCH__NO_ITEMS_FOUND.
        assertEquals("SEARCH__NO_ITEMS_FOUND", _fixture.getErrors());
    }

    public void testVariformPage() throws Exception {
        _fixture.get("/variform.do", "form", "SECURITY_ROLE", "action", "create");
        assertEquals("/variform.jsp", _fixture.getForward());
        CrudForm form = _fixture.getForm();
        assertEquals("SECURITY_ROLE", form.getVariformId());
        assertEquals("create", form.getAction());
        // The submit path repeats the form id and action, so the page posts back to the same
        // variform.
        assertEquals("/variform.do?form=SECURITY_ROLE&action=create", form.getSubmitToPath());
    }

    public void testStaleUpdateWithClearedField() throws Exception {
        // another session changes the country first: the cleared field of this update is shown as not saved
        Serializable country = _fixture.createRow("RefCountry", "cntryCode", "QZ", "cntryName", "Stale" + RUN,
                "cntryOfficialName", "Official");
        // A second fixture is a separate session logged in as the same user.
        StrutsTestFixture other = new StrutsTestFixture();
        other.login("generic" + RUN, "secret12");
        _fixture.get("/reference/country.do?action=update&id=" + country);
        other.get("/reference/country.do?action=update&id=" + country);
        // Both sessions opened the row before either saved. The other session saves first, so this
        // session's update is stale.
        other.submit("/reference/country.do", "cntryGkey", country.toString(), "cntryCode", "QZ", "cntryName", "Changed" + RUN);
        _fixture.submit("/reference/country.do", "cntryGkey", country.toString(), "cntryCode", "QZ", "cntryName",
                "Mine" + RUN, "cntryOfficialName", "");
        assertEquals("/variform.jsp", _fixture.getForward());
        // The text of FAILURE__UPDATE_STALE arrives wrapped as the argument of
        // ERROR__NULL_MESSAGE.
        assertEquals("ERROR__NULL_MESSAGE(" + StrutsTestFixture.text("FAILURE__UPDATE_STALE") + ")", _fixture.getErrors());
    }

    public void testFailedSubmitIsShownOnItsPage() throws Exception {
        // a failure of the submit hook returns to the page with the failure, it is no cancel
        for (String action : new String[]{"update", "duplicate", "query"}) {
            // formSubmit=YES runs the submit hook of the given action. The forward asserted below
            // equals viewPath.
            _fixture.post("/testFailingSubmit.do", "formSubmit", "YES", "action", action, "viewPath", "/variform.jsp",
                    "value(cntryGkey)", "1");
            assertEquals(action, "/variform.jsp", _fixture.getForward());
            // The exception's toString, that is its class name and message, becomes the argument
            // of ERROR__NULL_MESSAGE.
            assertEquals("ERROR__NULL_MESSAGE(java.lang.IllegalStateException: " + action + " failed)", _fixture.getErrors());
        }
    }

    /**
     * Mapped as /testFailingSubmit in the test Struts configuration: a country form whose submit hooks fail.
     */
    public static class FailingSubmitAction extends CrudPlusAction {

        /**
         * The entity is RefCountry whatever the request holds.
         */
        protected EntityId getEntityId(WebRequestContext inContext, CrudForm inForm) {
            return EntityIdFactory.valueOf("RefCountry");
        }

        protected ActionForward submitUpdate(ActionMapping inMapping, CrudForm inForm, HttpServletRequest inRequest, HttpServletResponse inResponse) {
            throw new IllegalStateException("update failed");
        }

        protected ActionForward submitDuplicate(ActionMapping inMapping, CrudForm inForm, HttpServletRequest inRequest, HttpServletResponse inResponse) {
            throw new IllegalStateException("duplicate failed");
        }

        protected ActionForward submitQuery(ActionMapping inMapping, CrudForm inForm, HttpServletRequest inRequest, HttpServletResponse inResponse) {
            throw new IllegalStateException("query failed");
        }
    }

    protected void setUp() throws Exception {
        _fixture.createUser("generic" + RUN, "secret12", 1);
        _fixture.login("generic" + RUN, "secret12");
    }

    protected void tearDown() throws Exception {
        _fixture.cleanUp();
    }

    /**
     * JUnit 3 creates one test instance per test method, so each test gets its own fixture and
     * session.
     */
    private final StrutsTestFixture _fixture = new StrutsTestFixture();

    /**
     * The class-load time in base 36 is shared by all tests of one run and differs between runs,
     * so created names and values do not clash with rows of earlier runs.
     */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
}
