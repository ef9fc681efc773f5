package com.talbero.reference.web.locale;

import com.talbero.framework.web.util.ExportActionBase;

/**
 * Exports the country list (the query of its queryKey) as CSV, with the columns of the list.
 */
public class RefCountryExportAction extends ExportActionBase {

    protected String getBizResponseClassName() {
        return "RefCountry";
    }

    protected String[] getQueryFields() {
        return new RefCountryListAction().getQueryFields();
    }

    protected String getFileTitle() {
        return "countries";
    }
}
