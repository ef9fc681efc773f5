/*
 * Runs the security administration Struts actions end to end with StrutsTestFixture. setUp creates
 * and logs in an admin user whose uid carries the RUN suffix. Each test issues gets and submits in
 * sequence, reads the forward, redirect or error text the fixture keeps from the last request, and
 * checks stored rows by retrieving them again. Errors are compared as the fixture renders them,
 * which the error helper rebuilds from a message key and its arguments.
 */
package com.talbero.security.web;

import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.web.util.QueryKeyStasher;
import com.talbero.framework.web.util.StrutsTestFixture;
import com.talbero.framework.web.util.WebUserInfoBase;
import com.talbero.security.util.SecurityUtils;

import java.io.Serializable;

import junit.framework.TestCase;

/**
 * The security administration actions (own password and preferences, users, roles, privileges, groups,
 * organizations) through the Struts configuration of the application and the MariaDB store.
 */
public class SecurityActionsTest extends TestCase {

    public void testMyPasswordAndPreferences() throws Exception {
        _fixture.get("/security/myPassword.do?action=update");
        // A wrong current password keeps the user on the variform page, and the only error
        // reported is the current-password one.
        _fixture.submit("/security/myPassword.do", "buserCurrentPassword", "wrong", "buserNewPassword", "new1pass",
                "buserNewPassword.verifiedPassword", "new1pass");
        assertEquals("/variform.jsp", _fixture.getForward());
        assertEquals(error("SECURITY__CURRENT_PASSWORD_INCORRECT"), _fixture.getErrors());
        _fixture.submit("/security/myPassword.do", "buserCurrentPassword", PASSWORD, "buserNewPassword", "sh0rt",
                "buserNewPassword.verifiedPassword", "sh0rt");
        // sh0rt has a digit but only 5 characters, so the single error carries the minimum length
        // 8 as its argument.
        assertEquals(error("SECURITY__PASSWORD_TOO_SHORT", 8L), _fixture.getErrors());
        _fixture.submit("/security/myPassword.do", "buserCurrentPassword", PASSWORD, "buserNewPassword", "new1pass",
                "buserNewPassword.verifiedPassword", "new1pass");
        assertEquals("/home.jsp", _fixture.getForward());
        // The stored value equals hashPassword of the new password, so the column holds the hash,
        // not the plain text.
        assertEquals(SecurityUtils.hashPassword("new1pass"), _fixture.retrieve("BaseUser", _userKey).getFieldValue("buserPassword"));

        _fixture.get("/security/myPreferences.do?action=update");
        assertEquals("Admin", _fixture.getForm().getMasterValue("buserFirstName"));
        // The preferences submit carries the user key in buserGkey. The check below shows that
        // this update leaves the stored password hash unchanged.
        _fixture.submit("/security/myPreferences.do", "buserGkey", _userKey.toString(), "buserFirstName", "Ada",
                "buserLastName", "Lovelace");
        assertEquals("/home.jsp", _fixture.getForward());
        ValueObject user = _fixture.retrieve("BaseUser", _userKey);
        assertEquals("Ada", user.getFieldValue("buserFirstName"));
        assertEquals(SecurityUtils.hashPassword("new1pass"), user.getFieldValue("buserPassword"));
    }

    public void testUserListSortAndLockRelease() throws Exception {
        // A second user is stored already locked after 5 failures, so the list offers a release
        // link for it and none for the logged-in admin.
        Serializable locked = _fixture.createRow("BaseUser", "buserUid", "locked" + RUN, "userLockedStatus", Boolean.TRUE,
                "userFailedLoginCount", 5);
        _fixture.get("/security/userList.do");
        assertEquals("/list.jsp", _fixture.getForward());
        String table = _fixture.getForm().getTableHtml();
        assertTrue(table, table.contains("locked" + RUN));
        assertTrue(table, table.contains("/security/releaseUserLock.do?id=" + locked + "&"));
        assertFalse(table, table.contains("/security/releaseUserLock.do?id=" + _userKey + "&"));

        // a click on the header of the sorted column inverts the sort, another column becomes the first sort
        String queryKey = QueryKeyStasher.findQueryKey(_fixture.getRequest());
        _fixture.get("/security/userList.do", "queryKey", queryKey, "orderBy", "buserUid");
        DataQuery query = WebUserInfoBase.lookupSessionUserInfo(_fixture.getSession()).getQuery(queryKey);
        // buserUid was already the first ordering, so ordering by it again makes it descending.
        assertFalse(((Ordering) query.getOrderings().get(0)).isAscending());
        // buserLastName becomes the first ordering, and buserUid moves to second.
        _fixture.get("/security/userList.do", "queryKey", queryKey, "orderBy", "buserLastName");
        assertEquals("buserLastName", ((Ordering) query.getOrderings().get(0)).getFieldId().getFieldId());
        assertEquals("buserUid", ((Ordering) query.getOrderings().get(1)).getFieldId().getFieldId());

        // Releasing the lock redirects to the user list and sets the stored locked flag to false.
        _fixture.get("/security/releaseUserLock.do", "id", locked.toString());
        assertEquals("/security/userList.do", _fixture.getRedirect());
        assertEquals(Boolean.FALSE, _fixture.retrieve("BaseUser", locked).getFieldValue("userLockedStatus"));
    }

    public void testCreateUser() throws Exception {
        _fixture.get("/security/user.do?action=create");
        assertEquals("/variform.jsp", _fixture.getForward());
        // A create without buserUid stays on the form with one error on that field.
        _fixture.submit("/security/user.do", "buserFirstName", "Nobody");
        assertEquals("/variform.jsp", _fixture.getForward());
        assertEquals(1, _fixture.getErrorCount("buserUid"));
        // The uid of the logged-in admin already exists, so the save fails with an error whose
        // text starts with ERROR__NULL_MESSAGE.
        _fixture.submit("/security/user.do", "buserUid", "admin" + RUN);
        assertEquals("/variform.jsp", _fixture.getForward());
        assertTrue(_fixture.getErrors(), _fixture.getErrors().startsWith("ERROR__NULL_MESSAGE"));

        // With a new uid, a matching verified password and the active flag set, the create
        // redirects to the list, and the row can then be found by uid.
        _fixture.submit("/security/user.do", "buserUid", "new" + RUN, "buserPassword", "new1pass",
                "buserPassword.verifiedPassword", "new1pass", "buserActive", "Y");
        assertEquals("/security/userList.do", _fixture.getRedirect());
        Serializable created = _fixture.findRow("BaseUser", "buserUid", "new" + RUN);
        assertEquals(SecurityUtils.hashPassword("new1pass"), _fixture.retrieve("BaseUser", created).getFieldValue("buserPassword"));
    }

    protected void setUp() throws Exception {
        _userKey = _fixture.createUser("admin" + RUN, PASSWORD, 1);
        _fixture.login("admin" + RUN, PASSWORD);
    }

    protected void tearDown() throws Exception {
        _fixture.cleanUp();
    }

    private static String error(String inKey, Object... inArgs) {
        // Wraps the text of the key as ERROR__NULL_MESSAGE(...). For the short password this is
        // the text of SECURITY__PASSWORD_TOO_SHORT with 8L.
        return "ERROR__NULL_MESSAGE(" + StrutsTestFixture.text(inKey, inArgs) + ")";
    }

    private final StrutsTestFixture _fixture = new StrutsTestFixture();
    private Serializable _userKey;

    private static final String PASSWORD = "secret12";
    /**
     * The current milliseconds in base 36 give a short suffix that changes with each millisecond,
     * so created uids are unlikely to meet rows of earlier runs.
     */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
}
