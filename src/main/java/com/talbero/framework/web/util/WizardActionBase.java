package com.talbero.framework.web.util;

import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.actions.WizardBehavior;
import com.talbero.framework.web.sitemap.PageIdStasher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class provides some of the time-consuming details for implementing an action within a wizard.
 *
 */
public abstract class WizardActionBase extends ValidationActionBase implements WizardBehavior {

    final static String FORWARDED_PAGE = "fwd";

    public final ActionForward execute(ActionMapping inActionMapping,
                                       ActionForm inOutActionForm,
                                       HttpServletRequest inRequest,
                                       HttpServletResponse inOutHttpServletResponse) {

        ActionForward retForward = null;
        // The cast requires the mapped action form to be a CrudForm.
        CrudForm crudForm = (CrudForm) inOutActionForm;

        int wp = crudForm.getWizardPageNumber();
        // The submit state is captured in a local variable before the form's flag is cleared.
        boolean isFormSubmit = crudForm.wasFormSubmitted(inRequest);
        crudForm.setFormSubmit(null);

        //// A forwarded request is the redirect to the next page after a submit, so it is treated as entering
        //// that page rather than as a form submit.
        if (inRequest.getParameter(FORWARDED_PAGE) != null) {
            isFormSubmit = false;
        }

        if (!isFormSubmit) {
            String pageParameter = inRequest.getParameter ("page");
            if(StringUtils.isNotEmpty(pageParameter)) {
                // The page parameter is parsed as an integer, and a zero page keeps the form's
                // stored page number.
                int page = new Integer (pageParameter);
                if(page != 0) {
                    wp = page; // a zero page parameter does not overwrite wp
                }
            }
        }

        // Page 0 means the wizard has not started, so enterWizard picks the page; a submit in this
        // state is logged but still handled.
        if (wp == 0) {
            if (isFormSubmit) {
                LOGGER.error("form post without a wizard page!");
            }
            try {
                wp = enterWizard(inActionMapping, crudForm, inRequest, inOutHttpServletResponse);
            } catch (IllegalAccessError iae) {
                return inActionMapping.findForward("error");
            } catch (BizViolation bv) {
                // TODO should show the message
                return inActionMapping.findForward("error");
            }
            crudForm.setWizardPageNumber(wp);
        }

        if (!isFormSubmit) {
            LOGGER.info("form enter for page " + wp);

            try {
                // Stash the id of the page being entered.
                String pageId = getPageId(wp);
                // The page id is stashed before enterPage runs.
                stashPageId(inRequest, pageId);

                enterPage(wp, inActionMapping, crudForm, crudForm, inRequest, inOutHttpServletResponse);
                //// Store off the initial form data so that we can determine which values have actually changed on the client screen
                crudForm.stashInitialFormData(inRequest);
            } catch (IllegalAccessError e) {
                LOGGER.error("Cannot enter the page.", e);
                return inActionMapping.findForward("error");
            }
            // The forward name is "show" plus the page number, for example "show2" for page 2.
            retForward = inActionMapping.findForward("show"+wp);
        } else {
            LOGGER.info("form submit for page " + wp);
            int nextPage = 0;
            try {
                nextPage = submitPage(wp, inActionMapping, crudForm, inRequest, inOutHttpServletResponse);
            } catch (IllegalAccessError iae) {
                return inActionMapping.findForward("error");
            } catch (BizViolation bv) {
                // A violation with no resource key returns to the page without adding an error
                // message.
                if (StringUtils.isNotEmpty(bv.getResourceKey())) {
                    ActionErrors errors = new ActionErrors();
                    // A violation with no metafield gives a null property key for the error.
                    String fieldId = bv.getMetafieldId() != null ? bv.getMetafieldId().getFieldId() : null;
                    errors.add(fieldId, MessageUtils.userMessage2ActionError(bv, inRequest));
                    saveErrors(inRequest, errors);
                }
                // Return to the original servlet path of the submitted page.
                retForward = new ActionForward(crudForm.getOriginalServletPath(), false);
                PageIdStasher.stashPageId(inRequest, crudForm.getPageId());
                return retForward;
            }
            // Any next page other than 100 goes back through this action; for example, servlet
            // path "/wiz.do" and next page 3 give "/wiz.do?page=3&fwd=0".
            if (nextPage != 100) {
                retForward = new ActionForward(inRequest.getServletPath() + "?page="+nextPage + "&" + FORWARDED_PAGE + "=0", false);
                crudForm.setWizardPageNumber(nextPage);
            } else {
                // A next page of 100 forwards to "success" and leaves the stored page number
                // unchanged.
                retForward = inActionMapping.findForward("success");
            }
        }
        return retForward;
    }


    private static final Logger LOGGER = Logger.getLogger(WizardActionBase.class);
}
