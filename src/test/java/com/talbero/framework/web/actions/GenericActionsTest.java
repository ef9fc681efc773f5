package com.talbero.framework.web.actions;

import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.QueryKeyStasher;
import com.talbero.framework.web.util.StrutsTestFixture;
import com.talbero.framework.web.util.WebUserInfoBase;

import java.io.Serializable;

import junit.framework.TestCase;

/**
 * The generic actions (country list with a query, saved query, lookup popup, variform page, CSV export) through the
 * Struts configuration of the application and the MariaDB store.
 */
public class GenericActionsTest extends TestCase {

    public void testCountryListWithQueryAndExport() throws Exception {
        _fixture.get("/reference/country.do?action=query");
        assertEquals("/variform.jsp", _fixture.getForward());
        _fixture.submit("/reference/country.do", "cntryName", "Ger");
        String list = _fixture.getRedirect();
        assertTrue(list, list.startsWith("/reference/countryList.do?queryKey="));
        _fixture.get(list);
        String table = _fixture.getForm().getTableHtml();
        assertTrue(table, table.contains("Germany"));
        assertFalse(table, table.contains("Netherlands"));

        _fixture.get("/reference/countryExport.do", "queryKey", QueryKeyStasher.findQueryKey(_fixture.getRequest()));
        assertEquals("/csv.jsp", _fixture.getForward());
        String csv = (String) _fixture.getRequest().getAttribute("csvData");
        assertTrue(csv, csv.contains("Germany") && !csv.contains("Netherlands"));
        assertEquals("countries", _fixture.getRequest().getAttribute("csvTitle"));
    }

    public void testSavedQuery() throws Exception {
        Serializable saved = _fixture.createRow("SimpleSavedQuery", "sqName", "users" + RUN, "sqEntityName", "BaseUser",
                "sqOrderings", "buserUid desc");
        _fixture.get("/security/savedQuery.do", "id", saved.toString());
        String list = _fixture.getRedirect();
        assertTrue(list, list.startsWith("/security/userList.do?queryKey="));
        String queryKey = list.substring(list.indexOf('=') + 1);
        DataQuery query = WebUserInfoBase.lookupSessionUserInfo(_fixture.getSession()).getQuery(queryKey);
        assertFalse(((Ordering) query.getOrderings().get(0)).isAscending());

        _fixture.get(list);
        String table = _fixture.getForm().getTableHtml();
        assertTrue(table, table.indexOf(">generic" + RUN + "<") < table.indexOf(">admin<"));
    }

    public void testLookupPopupCount() throws Exception {
        _fixture.get("/lookupPopup.do", "lovKey", "privileges", "searchString", "SEC");
        assertEquals("/lookupPopup.jsp", _fixture.getForward());
        assertEquals(2, _fixture.getSession().getAttribute("carrierCount"));
        assertEquals("", _fixture.getErrors());

        _fixture.get("/lookupPopup.do", "lovKey", "privileges", "searchString", "NOTHING");
        assertEquals(0, _fixture.getSession().getAttribute("carrierCount"));
        assertEquals("SEARCH__NO_ITEMS_FOUND", _fixture.getErrors());
    }

    public void testVariformPage() throws Exception {
        _fixture.get("/variform.do", "form", "SECURITY_ROLE", "action", "create");
        assertEquals("/variform.jsp", _fixture.getForward());
        CrudForm form = _fixture.getForm();
        assertEquals("SECURITY_ROLE", form.getVariformId());
        assertEquals("create", form.getAction());
        assertEquals("/variform.do?form=SECURITY_ROLE&action=create", form.getSubmitToPath());
    }

    protected void setUp() throws Exception {
        _fixture.createUser("generic" + RUN, "secret12", 1);
        _fixture.login("generic" + RUN, "secret12");
    }

    protected void tearDown() throws Exception {
        _fixture.cleanUp();
    }

    private final StrutsTestFixture _fixture = new StrutsTestFixture();

    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
}
