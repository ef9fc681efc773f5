package com.talbero.security.web;

import com.talbero.framework.SecurityField;

@SuppressWarnings({"unchecked"})
public abstract class ErrorMessageWebTestBase extends SecurityWebTestBase {

    public ErrorMessageWebTestBase(String name) {
        super(name);
    }

    // Field names are wrapped in &quot; entities, so the expected text must use that escaped form.
    protected String getMissingMandatoryFieldValueError(String fieldName) {
            return "Required field missing: Enter a value for &quot;" + fieldName + "&quot;";
    }

    protected void assertMissingMandatoryFieldValueError(String fieldName) {
         assertTextPresent(getMissingMandatoryFieldValueError(fieldName));
    }

    protected void assertErrorOnPage() {
        assertTextPresent("You must correct the following error(s) before proceeding");
    }

    // The same add form is submitted twice: first with an empty description to raise
    // required-field errors, then with a name that must already exist.
    protected void doTestGroupCreateWithEmptyOrDuplicateValues(String inDuplicateName) {
        loginAndGotoEntityScreen("Groups");
        assertTextPresent("Add");
        // Test Duplicates and Empty Values
        clickLinkWithText("Add");

        // Test Empty Values
        setFormField(SecurityField.GRP_DESCRIPTION, "");
        // Simulate Click on Button
        submit();

        // Check for Errors and Required Field Message
        assertErrorOnPage();
        assertTextPresent("Required field missing");

        String fieldName = "Group Name";
        assertMissingMandatoryFieldValueError(fieldName);

        // Test Duplicates
        String newGroupName = inDuplicateName;
        // inDuplicateName must be an existing group name, or "A record already exists" never
        // appears.
        setFormField(SecurityField.GRP_NAME, newGroupName);

        // Simulate Click on Button
        submit();
        assertErrorOnPage();
        assertTextPresent("A record already exists");
    }

    // inUserId must be an existing, searchable user, and inDuplicateId must belong to a different
    // existing user.
    protected void doTestUserWithEmptyOrDuplicateValues(String inUserId, String inDuplicateId) {
        loginAndGotoEntityScreen("Users");

        gotoUserListPageFromUserSearch(inUserId);

        clickLinkWithText(inUserId);

        // Test Duplicates
        setFormField(SecurityField.BUSER_UID, inDuplicateId);
        submit();
        assertErrorOnPage();
        assertTextPresent("Duplicate");

        // Returns to the list and opens a fresh add form, so the required-field check runs on a
        // new record rather than the one just edited.
        clickLinkWithText("Users");

        clickLinkWithText("Add");

        setFormField(SecurityField.BUSER_UID, "");

        // Trigger form validation and check for Required Missing
        submit();
        assertErrorOnPage();
        assertMissingMandatoryFieldValueError("User Id");
        assertMissingMandatoryFieldValueError("Last Name");
        assertMissingMandatoryFieldValueError("First Name");
        assertMissingMandatoryFieldValueError("Primary Organization");
        assertMissingMandatoryFieldValueError("Employer Organization");

        // Since Country is not, mandatory required, validation should not be triggered for it.
        assertTextNotPresent(getMissingMandatoryFieldValueError("Country"));
    }

    // inOrgName must have dependent entries, or the delete succeeds and the error assertions fail.
    protected void doTestOrgDeleteWithForeignKeyConstraints(String inOrgName) {
        loginAndGotoEntityScreen("Organizations");

        clickLinkWithText("New Search");

         setFormField(SecurityField.ORG_NAME, inOrgName);

        // Simulate Click on Button
        submit();

        // Check the organization is listed
        assertLinkPresentWithText(inOrgName);

        clickLinkWithImage("delete.gif");

        // Simulate Click on Button
        submit();

        // Check for Errors
        assertErrorOnPage();
        assertTextPresent("This organization cannot be deleted. There may be dependent entries associated with this organization.");
        assertPresentSecuritySideBar();
    }
}
