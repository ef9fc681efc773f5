package com.talbero.framework.web.actions;

import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.util.CrudForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The pages of a wizard: which page it starts on, the site map page of each wizard page, how a page is filled and
 * where its submit leads (a page number, or 100 when the wizard is done).
 */
public interface WizardBehavior {

    /**
     * @return the number of the first page to show
     */
    int enterWizard(ActionMapping inMapping, CrudForm inOutForm, HttpServletRequest inRequest, HttpServletResponse inResponse)
            throws BizViolation;

    /**
     * @return the site map page id of the given wizard page, or null
     */
    String getPageId(int inPage);

    void enterPage(int inPage, ActionMapping inMapping, ActionForm inActionForm, CrudForm inOutForm,
                   HttpServletRequest inRequest, HttpServletResponse inResponse);

    /**
     * @return the number of the next page, or 100 when the wizard is done
     */
    int submitPage(int inPage, ActionMapping inMapping, CrudForm inOutForm, HttpServletRequest inRequest, HttpServletResponse inResponse)
            throws BizViolation;
}
