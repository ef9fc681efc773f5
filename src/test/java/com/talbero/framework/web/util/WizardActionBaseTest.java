/*
 * Drives a two-page country wizard, CountryWizard, through the Struts test fixture as a logged-in
 * user. The wizard's hooks decide the flow: enterWizard picks the first page, and enterPage seeds
 * the form before a page is shown. submitPage either throws a field violation, which keeps the
 * user on the submitted page, or returns the next page number. The steps run in order, and each
 * checks the forward left by the request before it.
 */
package com.talbero.framework.web.util;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.util.BizViolation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import junit.framework.TestCase;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * WizardActionBase through a two-page wizard (nothing in the application extends it), mapped as /testWizard in the
 * test Struts configuration.
 */
public class WizardActionBaseTest extends TestCase {

    public void testWizardPages() throws Exception {
        _fixture.createUser("wizard" + LoginActionsTest.RUN, LoginActionsTest.PASSWORD, 1);
        _fixture.login("wizard" + LoginActionsTest.RUN, LoginActionsTest.PASSWORD);

        // The first request enters the wizard: enterWizard returns 1, so the code page is shown
        // and page number 1 is kept on the form.
        _fixture.get("/testWizard.do");
        assertEquals("/wizardCode.jsp", _fixture.getForward());
        assertEquals(1, _fixture.getForm().getWizardPageNumber());

        // a violation returns to the submitted page with the error
        _fixture.submit("/testWizard.do");
        assertEquals("/testWizard.do", _fixture.getForward());
        assertEquals(1, _fixture.getErrorCount("cntryCode"));

        // With a code set, submitPage returns 2, and the forward is the page-2 URL, which the next
        // line requests as a browser would.
        _fixture.submit("/testWizard.do", "cntryCode", "XX");
        assertEquals("/testWizard.do?page=2&fwd=0", _fixture.getForward());
        _fixture.get("/testWizard.do?page=2&fwd=0");
        assertEquals("/wizardName.jsp", _fixture.getForward());
        // enterPage ran for page 2 and wrote "entered 2" into cntryName, so the form shows the
        // seeded value rather than anything submitted.
        assertEquals("entered 2", _fixture.getForm().getMasterValue("cntryName"));

        // On page 2, submitPage returns 100 rather than a page of this two-page wizard, and the
        // wizard then ends on /home.jsp.
        _fixture.submit("/testWizard.do", "cntryName", "Nowhere");
        assertEquals("/home.jsp", _fixture.getForward());
    }

    protected void tearDown() throws Exception {
        _fixture.cleanUp();
    }

    private final StrutsTestFixture _fixture = new StrutsTestFixture();

    /**
     * Page 1 asks for a country code, page 2 for its name.
     */
    public static class CountryWizard extends WizardActionBase {

        public int enterWizard(ActionMapping inMapping, CrudForm inOutForm, HttpServletRequest inRequest, HttpServletResponse inResponse) {
            return 1;
        }

        public String getPageId(int inPage) {
            return null;
        }

        public void enterPage(int inPage, ActionMapping inMapping, ActionForm inActionForm, CrudForm inOutForm,
                              HttpServletRequest inRequest, HttpServletResponse inResponse) {
            inOutForm.setValue("cntryName", "entered " + inPage);
        }

        public int submitPage(int inPage, ActionMapping inMapping, CrudForm inOutForm, HttpServletRequest inRequest,
                              HttpServletResponse inResponse) throws BizViolation {
            // Only page 1 is validated. A missing cntryCode throws a required-field violation tied
            // to that field, which shows up as one error on cntryCode.
            if (inPage == 1 && inOutForm.getMasterValue("cntryCode") == null) {
                throw BizViolation.createFieldViolation(FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD, null,
                        MetafieldIdFactory.valueOf("cntryCode"));
            }
            return inPage == 1 ? 2 : 100;
        }
    }
}
