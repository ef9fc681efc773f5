/*
 * JUnit 3 suite that checks that the site map and variform setup can be read through a stand-alone
 * web request context. The two createRequestContext overrides build that context as a
 * StandAloneTestWebRequestContext from a user id.
 */
package com.talbero.framework.web.context;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.context.ExampleContextSaTestBase;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.providers.FormProvider;
import com.talbero.framework.web.sitemap.Page;
import com.talbero.framework.web.sitemap.SiteMap;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class ExampleWebContextSaTestSuite extends ExampleContextSaTestBase {


    public ExampleWebContextSaTestSuite(String inName) {
        super(inName);
    }

    // --------------------------------------------------------------------------
    // {@link SiteMap}

    public void testSiteMap() {
        // Gets the site map bean by name from the context's bean factory, and checks only that a
        // page with this id exists.
        SiteMap sitemap = (SiteMap) getRequestContext().getListableBeanFactory().getBean("SiteMap");
        Page page = sitemap.findPage("REFERENCE_ADMIN_ADD_STATE");
        assertTrue(page != null);
    }

    // --------------------------------------------------------------------------
    // {@link Form}

    public void testVariform() {
        FormProvider fp = getRequestContext().getFormProvider();
        // Passes null as the last argument; the test only checks that a form named REF_STATE is
        // found.
        Form stateForm = fp.findForm(getRequestContext(), "REF_STATE", null);
        assertTrue(stateForm != null);
    }

    protected RequestContext createRequestContext() {
        return new StandAloneTestWebRequestContext(getTestUser().getUserId());
    }

    /**
     * Only the user id of the given context is used, so any other state it holds is not carried
     * over.
     */
    protected RequestContext createRequestContext(UserContext inAuthenticatedUserContext) {
        return new StandAloneTestWebRequestContext(inAuthenticatedUserContext.getUserId());
    }

    public static Test suite() {
        return new TestSuite(ExampleWebContextSaTestSuite.class);
    }


    /**
     * Runs the suite in the JUnit text runner when the class is started directly.
     */
    public static void main(String[] inArgs) {
        TestRunner.run(suite());
    }

}
