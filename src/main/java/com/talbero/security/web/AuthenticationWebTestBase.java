/*
 * Shared web-test steps for password flows: changing a password in user preferences, an expired
 * password, a forced change for a user who never logged in, the near-expiry warning, and
 * cancelling from the expired screen. Subclasses supply gotoUserPreferencesScreen and call the
 * doTest methods with a user whose starting password equals the user id. Each change flow logs in
 * through the inherited browser helpers, submits a series of invalid forms and checks the error
 * text shown, then makes a valid change and logs in with it. The new-user password-change prompt
 * is a persisted global setting. The constructor turns it off, and the never-logged-in flow turns
 * it on and then restores it.
 */
package com.talbero.security.web;

import com.talbero.framework.FrameworkConfig;
import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.SecurityPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.configuration.ConfigProvider;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.framework.util.time.TimeUtils;
import com.talbero.security.SecurityTestUtils;
import com.talbero.security.seeddata.SecurityDefaultDataUtils;

import java.util.Locale;

public abstract class AuthenticationWebTestBase extends SecurityWebTestBase {

  protected static final String USER_PREFERENCES_TAB = "Your Account Settings";
  protected static final String CHANGE_PASSWORD_TAB = "Change Password";

  public AuthenticationWebTestBase(String inS) {
    super(inS);
    // Persisting the setting to false means every test built on this base starts with the
    // forced-change prompt off, unless a test turns it on itself.
    resetUserPwdAlwaysPromptSetting(false);
  }

  protected abstract void gotoUserPreferencesScreen();

  protected void doTestUserPrefPassword(String inUserId) {
    // The password is reset to the user id without validation, so the id-as-password login below
    // works whatever earlier runs left behind. Any error from the reset fails the test.
    String oldPassword = inUserId;

    MessageCollector messageCollector = SecurityDefaultDataUtils.updatePasswordWithoutValidation(inUserId, oldPassword);
    assertTrue(!messageCollector.hasError());

    //Login with default password
    loginAs(inUserId, inUserId);

    gotoUserPreferencesScreen();
    // The new password is the current time in milliseconds written as digits, so it differs from
    // run to run.
    String newPassword = String.valueOf(TimeUtils.getCurrentTimeMillis());

    // The four submits run from least to most complete. A missing retyped entry gives a mismatch.
    // Matching entries with no current password give a missing-field error. A wrong current
    // password gives an incorrect-password error. Only the fourth submit succeeds.
    setVerifiedPasswordField(SecurityBizMetafield.BUSER_NEW_PASSWORD, newPassword, null);
    submit();
    assertFormError();
    assertTextPresent("new password entries do not match");

    setVerifiedPasswordField(SecurityBizMetafield.BUSER_NEW_PASSWORD, newPassword, newPassword);
    submit();
    assertFormError();
    assertTextPresent("Required field missing");

    setVerifiedPasswordField(SecurityBizMetafield.BUSER_NEW_PASSWORD, newPassword, newPassword);
    setFormField(SecurityBizMetafield.BUSER_CURRENT_PASSWORD, "wrongpassword");
    submit();
    assertFormError();
    assertTextPresent("current password entered is incorrect");

    setVerifiedPasswordField(SecurityBizMetafield.BUSER_NEW_PASSWORD, newPassword, newPassword);
    setFormField(SecurityBizMetafield.BUSER_CURRENT_PASSWORD, oldPassword);
    submit();

    assertTextNotPresent("Error");
    assertTextPresent("Modify your user information in the form");

    // Logging out first makes the next login a real check of the new password.
    clickLinkWithText("Log Out");

    //Now try loggin in with new password
    loginAs(inUserId, newPassword);
    assertSuccessfulLoginScreen();
    //Reset back password
    messageCollector = SecurityDefaultDataUtils.updatePasswordWithoutValidation(inUserId, inUserId);
    assertTrue(!messageCollector.hasError());
  }

  protected void assertSuccessfulLoginScreen() {
    assertTextPresent("Security Admin");
  }

  protected void doTestExpiredPassword(String inExpiredUser) {
    Locale locale = Locale.US;
    // The user is prepared so that logging in lands on the expired-password screen, which the
    // following assertions require.
    SecurityTestUtils.initExpiryTester(inExpiredUser, 30L);

    //1.
    loginAs(inExpiredUser, inExpiredUser);

    //verify password expired screen
    assertPasswordExpiredScreen();

    //2.
    submit();

    //verify password expired screen
    assertPasswordExpiredScreen();
    assertPropertyKeyPresent(locale, SecurityPropertyKeys.SECURITY__PASSWORD_ENTRY_MISSING);

    //3.
    setFormField(SecurityBizMetafield.BUSER_NEW_PASSWORD, "something");
    submit();

    //verify password expired screen
    assertPasswordExpiredScreen();
    assertPropertyKeyPresent(locale, SecurityPropertyKeys.SECURITY__PASSWORD_ENTRY_MISSING);

    //4.
    setFormField(SecurityBizMetafield.BUSER_CURRENT_PASSWORD, "something");
    setFormField(SecurityBizMetafield.BUSER_NEW_PASSWORD, "something");
    submit();

    //verify password expired screen
    assertPasswordExpiredScreen();
    assertPropertyKeyPresent(locale, SecurityPropertyKeys.SECURITY__PASSWORD_ENTRY_MISSING);

    //5.
    setFormField(SecurityBizMetafield.BUSER_CURRENT_PASSWORD, "something");
    // The retyped password differs from the new one, so the mismatch key is expected.
    setFormField(SecurityBizMetafield.VERIFIED_PASSWORD, "something2");
    setFormField(SecurityBizMetafield.BUSER_NEW_PASSWORD, "something");
    submit();

    //verify password expired screen
    assertPasswordExpiredScreen();
    assertPropertyKeyPresent(locale, SecurityPropertyKeys.SECURITY__RETYPED_PASSWORD_MISMATCH);

    //6.
    setFormField(SecurityBizMetafield.BUSER_CURRENT_PASSWORD, "something");
    setFormField(SecurityBizMetafield.VERIFIED_PASSWORD, "something");
    setFormField(SecurityBizMetafield.BUSER_NEW_PASSWORD, "something");
    submit();

    //verify password expired screen
    assertPasswordExpiredScreen();
    // The current password "something" is not the user's real password (the id), so the
    // old-password key appears even though both new entries match.
    assertPropertyKeyPresent(locale, SecurityPropertyKeys.SECURITY__PASSWORD_DOES_NOT_MATCH_OLD_PASSWORD);

    //7.
    setFormField(SecurityBizMetafield.BUSER_CURRENT_PASSWORD, "something");
    // The four-character "some" triggers the too-short message.
    setFormField(SecurityBizMetafield.VERIFIED_PASSWORD, "some");
    setFormField(SecurityBizMetafield.BUSER_NEW_PASSWORD, "some");
    submit();

    //verify password expired screen
    assertPasswordExpiredScreen();
    assertTextPresent("password you entered is too short");

    //8.
    setFormField(SecurityBizMetafield.BUSER_CURRENT_PASSWORD, inExpiredUser);
    // The new password appends "1!U" to the id, so user "bob" gets "bob1!U", which differs from
    // the old password.
    String newPass = inExpiredUser + "1!U";
    setFormField(SecurityBizMetafield.VERIFIED_PASSWORD, newPass);
    setFormField(SecurityBizMetafield.BUSER_NEW_PASSWORD, newPass);
    submit();

    //verify login screen
    assertTextPresent("Enter your login information");

    // Try loggin in with new password
    loginAs(inExpiredUser, newPass);
  }

  protected void doTestNeverLoggedInUserChangePassword(String inNeverLoggedUser) {
    Locale locale = Locale.US;
    SecurityTestUtils.initNeverLoggedInTester(inNeverLoggedUser, null);
    // The current prompt setting is saved here so the finally block can restore it.
    boolean promptForPwdAlways = FrameworkConfig.AUTHENTICATION_NEW_USER_PASSWORD_CHANGE_PROMPT.isOn(UserContextUtils.getSystemUserContext());
    try {
      //Force the prompt on for the test; the original setting is restored afterwards.
      resetUserPwdAlwaysPromptSetting(true);
      //1.
      loginAs(inNeverLoggedUser, inNeverLoggedUser);

      //verify password change screen
      assertNeverLoggedInPasswordChangeScreen();

      //2.
      submit();

      //verify password change screen
      assertNeverLoggedInPasswordChangeScreen();
      assertPropertyKeyPresent(locale, SecurityPropertyKeys.SECURITY__PASSWORD_ENTRY_MISSING);

      //3.
      setFormField(SecurityBizMetafield.BUSER_NEW_PASSWORD, "something");
      submit();

      //verify password change screen
      assertNeverLoggedInPasswordChangeScreen();
      assertPropertyKeyPresent(locale, SecurityPropertyKeys.SECURITY__PASSWORD_ENTRY_MISSING);

      //4.
      setFormField(SecurityBizMetafield.BUSER_CURRENT_PASSWORD, "something");
      setFormField(SecurityBizMetafield.BUSER_NEW_PASSWORD, "something");
      submit();

      //verify password change screen
      assertNeverLoggedInPasswordChangeScreen();
      assertPropertyKeyPresent(locale, SecurityPropertyKeys.SECURITY__PASSWORD_ENTRY_MISSING);

      //5.
      setFormField(SecurityBizMetafield.BUSER_CURRENT_PASSWORD, "something");
      setFormField(SecurityBizMetafield.VERIFIED_PASSWORD, "something2");
      setFormField(SecurityBizMetafield.BUSER_NEW_PASSWORD, "something");
      submit();

      //verify password change screen
      assertNeverLoggedInPasswordChangeScreen();
      assertPropertyKeyPresent(locale, SecurityPropertyKeys.SECURITY__RETYPED_PASSWORD_MISMATCH);

      //6.
      setFormField(SecurityBizMetafield.BUSER_CURRENT_PASSWORD, "something");
      setFormField(SecurityBizMetafield.VERIFIED_PASSWORD, "something");
      setFormField(SecurityBizMetafield.BUSER_NEW_PASSWORD, "something");
      submit();

      //verify password change screen
      assertNeverLoggedInPasswordChangeScreen();
      assertPropertyKeyPresent(locale, SecurityPropertyKeys.SECURITY__PASSWORD_DOES_NOT_MATCH_OLD_PASSWORD);

      //7.
      setFormField(SecurityBizMetafield.BUSER_CURRENT_PASSWORD, "something");
      setFormField(SecurityBizMetafield.VERIFIED_PASSWORD, "some");
      setFormField(SecurityBizMetafield.BUSER_NEW_PASSWORD, "some");
      submit();

      //verify password change screen
      assertNeverLoggedInPasswordChangeScreen();
      assertTextPresent("password you entered is too short");

      //8.
      setFormField(SecurityBizMetafield.BUSER_CURRENT_PASSWORD, inNeverLoggedUser);
      String newPass = inNeverLoggedUser + "1!U";
      setFormField(SecurityBizMetafield.VERIFIED_PASSWORD, newPass);
      setFormField(SecurityBizMetafield.BUSER_NEW_PASSWORD, newPass);
      submit();

      //verify login screen
      assertTextPresent("Enter your login information");

      // Try logging in with new password
      loginAs(inNeverLoggedUser, newPass);
    } finally {
      // The finally block runs even when an assertion fails. It returns the user to the
      // never-logged-in state and puts back the saved prompt setting, so other tests see what they
      // started with.
      SecurityTestUtils.initNeverLoggedInTester(inNeverLoggedUser, null);
      resetUserPwdAlwaysPromptSetting(promptForPwdAlways);
    }
  }

  protected void assertSuccessAfterExpiredPasswordReset() {
    assertTextPresent("Groups");
  }

  protected void doTestAlmostExpiredPassword(String inExpiredUser) {
    // The user is prepared so that login shows the expiry warning instead of the expired screen.
    SecurityTestUtils.initExpiryTester(inExpiredUser, -1L);

    //1.
    loginAs(inExpiredUser, inExpiredUser);

    //The expiry warning should be shown on the Change Password screen
    assertTextPresent("Your password will expire in");
    // The warning must appear on the page titled with CHANGE_PASSWORD_TAB.
    assertEquals(CHANGE_PASSWORD_TAB, getDialog().getResponsePageTitle());
  }

  protected void assertPasswordExpiredScreen() {
    assertFormError();
    assertTextPresent("password has expired");
  }

  protected void assertNeverLoggedInPasswordChangeScreen() {
    assertTextPresent("After you successfully change your password");

  }


  protected void doTestExpiredPasswordCancelButton(String inExpiredUser) {
    SecurityTestUtils.initExpiryTester(inExpiredUser, 30L);

    //1.
    loginAs(inExpiredUser, inExpiredUser);

    //verify password expired screen
    assertPasswordExpiredScreen();

    //2.
    clickLinkWithText("Cancel");

    //verify login screen
    assertLoginPage();
    // Logging in again still shows the expired screen, which confirms that Cancel left the
    // password unchanged.
    loginAs(inExpiredUser, inExpiredUser);

    //verify password expired screen
    assertPasswordExpiredScreen();

    //navigate away without changing the password
    gotoPage("welcome.do");
    // Going straight to welcome.do without changing the password has to end on the login page.
    assertLoginPage();
  }

  protected void assertLoginPage() {
    // The login page is recognised by the id of its login button.
    assertButtonPresent("button_login_id");
  }

  protected void assertFormError() {
    // The check looks for the word "Error" anywhere on the page. The same word is what the success
    // step at assertTextNotPresent checks for.
    assertTextPresent("Error");
  }

  /**
   * Persists the new user password change prompt setting at global scope.
   */
  protected void resetUserPwdAlwaysPromptSetting(boolean inSetting) {
    // The provider is looked up by bean name. The setting is persisted with the system user
    // context at GLOBAL_LEVEL, so it applies beyond the test user.
    ConfigProvider configProvider = (ConfigProvider) Roastery.getBean("configProvider");
    configProvider.persistConfigSetting(UserContextUtils.getSystemUserContext(), FrameworkConfig.AUTHENTICATION_NEW_USER_PASSWORD_CHANGE_PROMPT,
            Boolean.valueOf(inSetting), ScopeCoordinates.GLOBAL_LEVEL, null);
  }

}
