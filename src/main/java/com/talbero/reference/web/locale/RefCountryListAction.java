/*
 * Configures a country reference list screen on top of ListActionBase. It supplies the business
 * response class name, an ascending country-name ordering and the query fields, forbids delete,
 * and allows server-side sort and query. The data already computed for the screen is taken from
 * the form's primary data table.
 */
package com.talbero.reference.web.locale;

import com.talbero.framework.portal.Ordering;
import com.talbero.framework.web.actions.GenericActionPurpose;
import com.talbero.framework.web.util.FormBase;
import com.talbero.framework.web.util.ListActionBase;
import com.talbero.framework.web.util.WebUtils;
import com.talbero.reference.ReferenceField;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jdom.Element;

public class RefCountryListAction extends ListActionBase {

    protected Element getPriorComputedData(ActionForm inForm) {
        // The form must be a FormBase, because the cast fails for any other ActionForm type.
        FormBase refBaseForm = (FormBase) inForm;
        return refBaseForm.getPrimaryDataTable();
    }

    /**
     * Overridden
     */
    protected String getBizResponseClassName() {
        return "RefCountry";
    }

    /**
     * Overridden
     */
    protected Ordering[] getListOrdering() {
        return new Ordering[] { Ordering.asc(ReferenceField.CNTRY_NAME) };
    }

    protected boolean shouldAllowDelete() {
        return false;
    }

    protected boolean shouldAllowServerSideSort() {
        return true;
    }

    public String[] getQueryFields() {
        // Six field ids are returned in this order: code, alpha-3 code, numeric 3 code, name,
        // official name and life cycle state.
        return new String[] { ReferenceField.CNTRY_CODE.getFieldId(), ReferenceField.CNTRY_ALPHA3_CODE.getFieldId(),
                ReferenceField.CNTRY_NUM3_CODE.getFieldId(), ReferenceField.CNTRY_NAME.getFieldId(),
                ReferenceField.CNTRY_OFFICIAL_NAME.getFieldId(), ReferenceField.CNTRY_LIFE_CYCLE_STATE.getFieldId(),};
    }

    /**
     * Overridden
     */
    protected String lookupQueryPage(ActionMapping inMapping, HttpServletRequest inRequest) {
        // The mapping needs a forward named after the QUERY purpose. Its path gets an action
        // request parameter whose value is that same QUERY name.
        ActionForward af = inMapping.findForward(GenericActionPurpose.QUERY.getName());
        String path = af.getPath();
        path = WebUtils.addParmToRequestString(path, "action", GenericActionPurpose.QUERY.getName());
        return path;
    }

    protected boolean shouldAllowQuery() {
        return true;
    }

}
