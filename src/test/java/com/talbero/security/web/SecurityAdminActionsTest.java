/*
 * Drives the role, privilege, group and organization admin screens through StrutsTestFixture, as a
 * user that setUp creates and logs in. The clock-based RUN suffix makes created names differ
 * between runs. Tests move from a create or update form to the list it redirects to, then read the
 * stored rows back. privileges turns the role's privilege array into a sorted list of strings, so
 * the order in the store does not matter. One test changes the shared default page size and
 * restores it in a finally block.
 */
package com.talbero.security.web;

import com.talbero.framework.web.util.ActionBase;
import com.talbero.framework.web.util.StrutsTestFixture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

/**
 * Roles with their privileges, the privilege list, groups, organizations and the routing by organization type,
 * through the Struts configuration of the application and the MariaDB store.
 */
public class SecurityAdminActionsTest extends TestCase {

    public void testRoleCreateAndUpdateWithPrivileges() throws Exception {
        _fixture.get("/security/role.do?action=create");
        // rolePrivileges is sent as one comma-separated value, "1,3", and the role is stored with
        // those two privileges.
        _fixture.submit("/security/role.do", "roleSecName", "role" + RUN, "rolePrivileges", "1,3");
        assertEquals("/security/roleList.do", _fixture.getRedirect());
        Serializable role = _fixture.findRow("SecRole", "roleSecName", "role" + RUN);
        assertEquals(Arrays.asList("1", "3"), privileges(role));

        _fixture.get("/security/role.do?action=update&id=" + role);
        assertEquals("/variform.jsp", _fixture.getForward());
        // The update sends roleGkey with the same name and replaces the privileges: only 2
        // remains, rather than being added to 1 and 3.
        _fixture.submit("/security/role.do", "roleGkey", role.toString(), "roleSecName", "role" + RUN,
                "roleDescription", "changed", "rolePrivileges", "2");
        // The assertion message includes the forward and the errors, so a failed save shows why in
        // the failure text.
        assertEquals(_fixture.getForward() + _fixture.getErrors(), "/security/roleList.do", _fixture.getRedirect());
        assertEquals("changed", _fixture.retrieve("SecRole", role).getFieldValue("roleDescription"));
        assertEquals(Arrays.asList("2"), privileges(role));

        _fixture.get("/security/roleList.do");
        assertTrue(_fixture.getForm().getTableHtml().contains("role" + RUN));

        // the role list keeps the default: its paged columns offer no server side sort
        ActionBase.setDefaultPageSize(1);
        // A page size of 1 spreads the list over several pages. The finally block puts back 25
        // whether or not the request throws.
        try {
            _fixture.get("/security/roleList.do");
        } finally {
            ActionBase.setDefaultPageSize(25);
        }
        String table = _fixture.getForm().getTableHtml();
        assertTrue(table, table.contains("serverSortable"));
        assertFalse(table, table.contains("orderBy"));
    }

    public void testPrivilegeList() throws Exception {
        _fixture.get("/security/privilegeList.do");
        assertEquals("/list.jsp", _fixture.getForward());
        String table = _fixture.getForm().getTableHtml();
        assertTrue(table, table.contains("SECURITY_ADMIN") && table.contains("DATA_EXPORT"));
        assertFalse(table, table.contains("action=update"));
    }

    public void testGroupWithDuplicateName() throws Exception {
        _fixture.get("/security/orgGroup.do?action=create");
        // Operations is a group name already stored, so the create stays on the form with an
        // error. A RUN-suffixed name then saves and redirects.
        _fixture.submit("/security/orgGroup.do", "grpName", "Operations");
        assertEquals("/variform.jsp", _fixture.getForward());
        assertTrue(_fixture.getErrors(), _fixture.getErrors().startsWith("ERROR__NULL_MESSAGE"));

        _fixture.submit("/security/orgGroup.do", "grpName", "group" + RUN);
        assertEquals("/security/orgGroupList.do", _fixture.getRedirect());
        assertNotNull(_fixture.findRow("OrgGroup", "grpName", "group" + RUN));
    }

    public void testOrganizationQueryCreateAndRefusedDelete() throws Exception {
        _fixture.get("/security/organization.do?action=query");
        // A query submit redirects to the list with a queryKey, and only organizations whose names
        // match the Harbor filter appear.
        _fixture.submit("/security/organization.do", "orgName", "Harbor");
        String list = _fixture.getRedirect();
        assertTrue(list, list.startsWith("/security/organizationList.do?queryKey="));
        _fixture.get(list);
        String table = _fixture.getForm().getTableHtml();
        assertTrue(table, table.contains("Harbor Freight Lines"));
        assertFalse(table, table.contains("Talbero Operations"));
        // each row links to the routing action with its organization type
        assertTrue(table, table.contains("/security/organizationType.do?action=update&id=2") && table.contains("subclass=CUSTOMER"));

        _fixture.get("/security/organization.do?action=create");
        _fixture.submit("/security/organization.do", "orgName", "org" + RUN, "orgType", "CUSTOMER");
        assertEquals("/security/organizationList.do", _fixture.getRedirect());
        Serializable org = _fixture.findRow("Organization", "orgName", "org" + RUN);

        // A user whose primary organization is the new one makes the delete fail with the
        // org-delete message, and the organization row stays.
        _fixture.createRow("BaseUser", "buserUid", "member" + RUN, "buserPrimaryOrg", org);
        _fixture.get("/security/organization.do?action=delete&id=" + org);
        _fixture.submit("/security/organization.do", "orgGkey", org.toString());
        assertEquals("/variform.jsp", _fixture.getForward());
        assertEquals("ERROR__NULL_MESSAGE(" + StrutsTestFixture.text("SECURITY__ORG_DELETE_FAILURE") + ")", _fixture.getErrors());
        assertNotNull(_fixture.retrieve("Organization", org));
    }

    public void testRouteByOrganizationType() throws Exception {
        // A known subclass and an unknown one both forward to the organization action.
        _fixture.get("/security/organizationType.do?action=update&id=2&subclass=CUSTOMER");
        assertEquals("/security/organization.do", _fixture.getForward());
        _fixture.get("/security/organizationType.do?action=update&id=2&subclass=UNKNOWN");
        assertEquals("/security/organization.do", _fixture.getForward());
    }

    private List<String> privileges(Serializable inRole) throws Exception {
        // Retrieving only rolePrivileges gives an Object array, and each element is turned into
        // its string for comparison.
        Object[] privileges = (Object[]) _fixture.retrieve("SecRole", inRole, "rolePrivileges").getFieldValue("rolePrivileges");
        List<String> sorted = new ArrayList<String>();
        for (Object privilege : privileges) {
            sorted.add(privilege.toString());
        }
        Collections.sort(sorted);
        return sorted;
    }

    protected void setUp() throws Exception {
        _fixture.createUser("sa" + RUN, "secret12", 1);
        _fixture.login("sa" + RUN, "secret12");
    }

    protected void tearDown() throws Exception {
        _fixture.cleanUp();
    }

    private final StrutsTestFixture _fixture = new StrutsTestFixture();

    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
}
