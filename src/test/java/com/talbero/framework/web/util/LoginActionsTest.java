/*
 * Drives login, logoff and the expired and nearly expired password paths through a
 * StrutsTestFixture, which posts or gets action paths and exposes the resulting forward, redirect,
 * errors, messages, cookies and session. Each test creates its own user, whose id ends in RUN, so
 * repeated runs do not meet users already stored; tearDown calls cleanUp on the fixture. The users
 * differ only in the third argument to createUser (1, 100, 85), and that alone decides whether
 * login succeeds, lands on the expired password page, or redirects to the password change.
 */
package com.talbero.framework.web.util;

import junit.framework.TestCase;

/**
 * Logging in and out, the expired and almost expired password paths, and the login check of the request processor,
 * through the Struts configuration of the application and the MariaDB store.
 */
public class LoginActionsTest extends TestCase {

    public void testLoginAndLogoff() throws Exception {
        String uid = "login" + RUN;
        _fixture.createUser(uid, PASSWORD, 1);

        // A wrong password forwards back to the login page with one error wrapping the translated
        // SECURITY__INVALID_LOGIN, and the session user stays logged out.
        _fixture.post("/login.do", "value(username)", uid, "value(password)", "wrong");
        assertEquals("/login.jsp", _fixture.getForward());
        assertEquals("ERROR__NULL_MESSAGE(" + StrutsTestFixture.text("SECURITY__INVALID_LOGIN") + ")", _fixture.getErrors());
        assertFalse(WebUserInfoBase.lookupSessionUserInfo(_fixture.getSession()).isLoggedIn());

        _fixture.login(uid, PASSWORD);
        WebUserInfoBase userInfo = WebUserInfoBase.lookupSessionUserInfo(_fixture.getSession());
        assertTrue(userInfo.isLoggedIn());
        assertEquals(uid, userInfo.getUserContext().getUserId());

        // Logoff changes the userInfo object already held, since that same object now reports
        // logged out.
        _fixture.get("/logoff.do");
        assertEquals("/login.jsp", _fixture.getForward());
        assertFalse(userInfo.isLoggedIn());

        // the session is gone: a secured page sends the browser to the login page and remembers where it was going
        _fixture.get("/security/roleList.do", "start", "25");
        assertEquals("/login.jsp", _fixture.getForward());
        // No table HTML was built, so the role list action did not run.
        assertNull(_fixture.getForm().getTableHtml());
        assertEquals("framework.forwardtopage", _fixture.getCookies().get(0).getName());
        // The cookie keeps the path together with its query string, so after login the user can
        // land on the same page.
        assertEquals("/security/roleList.do?start=25", _fixture.getCookies().get(0).getValue());
    }

    public void testExpiredPasswordChange() throws Exception {
        String uid = "expired" + RUN;
        _fixture.createUser(uid, PASSWORD, 100);

        _fixture.post("/login.do", "value(username)", uid, "value(password)", PASSWORD);
        assertEquals("/expiredPassword.jsp", _fixture.getForward());
        assertFalse(WebUserInfoBase.lookupSessionUserInfo(_fixture.getSession()).isLoggedIn());

        // Each rejected change stays on the expired password page: first an empty current
        // password, then a retyped mismatch, then a new password that is too short.
        changeExpired("", "new1pass", "new1pass");
        assertEquals("/expiredPassword.jsp", _fixture.getForward());
        assertEquals("ERROR__NULL_MESSAGE(" + StrutsTestFixture.text("SECURITY__PASSWORD_ENTRY_MISSING") + ")", _fixture.getErrors());
        changeExpired(PASSWORD, "new1pass", "new2pass");
        assertEquals("ERROR__NULL_MESSAGE(" + StrutsTestFixture.text("SECURITY__RETYPED_PASSWORD_MISMATCH") + ")", _fixture.getErrors());
        changeExpired(PASSWORD, "n1", "n1");
        // The too-short message is formatted with 8 as its parameter.
        assertEquals("ERROR__NULL_MESSAGE(" + StrutsTestFixture.text("SECURITY__PASSWORD_TOO_SHORT", 8L) + ")", _fixture.getErrors());

        // A valid change returns to the login page with no errors, and logging in with "new1pass"
        // proves it was stored.
        changeExpired(PASSWORD, "new1pass", "new1pass");
        assertEquals("/login.jsp", _fixture.getForward());
        assertEquals("", _fixture.getErrors());
        assertEquals("Congratulations. You have . Please log in again.", _fixture.getMessages());
        _fixture.login(uid, "new1pass");
    }

    public void testAlmostExpiredPasswordLeadsToPasswordChange() throws Exception {
        String uid = "almost" + RUN;
        _fixture.createUser(uid, PASSWORD, 85);

        _fixture.post("/login.do", "value(username)", uid, "value(password)", PASSWORD);
        // This user is logged in, but the login redirects to the password update instead of
        // forwarding.
        assertEquals("/security/myPassword.do?action=update", _fixture.getRedirect());
        assertTrue(WebUserInfoBase.lookupSessionUserInfo(_fixture.getSession()).isLoggedIn());

        // the password page shows the expiry warning and the back button warning
        _fixture.get("/security/myPassword.do?action=update");
        assertEquals("/variform.jsp", _fixture.getForward());
        String warning = StrutsTestFixture.text("SECURITY__PASSWORD_EXPIRY_WARNING", 5L);
        // The expiry warning, formatted with 5, and the back-button warning are both in the
        // messages, separated by a space.
        assertEquals("ERROR__NULL_MESSAGE(" + warning + ") WARNING__DO_NOT_USE_BACK_BUTTON_USER_PREF", _fixture.getMessages());
    }

    public void testActionWithFormThatIsNoCrudForm() throws Exception {
        // the log off action mapped with a FormBase form bean
        _fixture.get("/testFormBaseLogoff.do");
        assertEquals("/login.jsp", _fixture.getForward());
    }

    /**
     * Posts the three fields of the expired password form: current, new and retyped.
     */
    private void changeExpired(String inCurrent, String inNew, String inVerified) throws Exception {
        _fixture.post("/expiredPassword.do", "value(buserCurrentPassword)", inCurrent, "value(buserNewPassword)", inNew,
                "value(verifiedPassword)", inVerified);
    }

    protected void tearDown() throws Exception {
        _fixture.cleanUp();
    }

    /**
     * JUnit 3 creates a new test instance for each test method, so every test gets a fresh
     * fixture.
     */
    private final StrutsTestFixture _fixture = new StrutsTestFixture();

    static final String PASSWORD = "secret12";
    /**
     * Computed once when the class loads, so all tests of one run share it; the "login", "expired"
     * and "almost" prefixes keep their users apart.
     */
    static final String RUN = Long.toString(System.currentTimeMillis(), 36);
}
