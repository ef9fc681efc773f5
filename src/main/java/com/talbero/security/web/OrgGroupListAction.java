package com.talbero.security.web;

import com.talbero.framework.SecurityField;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.web.util.ListActionBase;

import org.jdom.Element;

@SuppressWarnings({"unchecked"})
public class OrgGroupListAction extends ListActionBase
{

    /**
     * Specify the name of the biz class which is the object of the query.
     *
     * @return The name
     */
    protected String getBizResponseClassName()
    {
        return "OrgGroup";
    }

    /**
     * Obtain an Xml Data table for the OrgGroup query fields.
     *
     * @return The requested Xml Data table element
     */
    protected Element obtainXmlDataTable()
    {
        // The XML data table is built from getQueryFields, so it always carries the same columns
        // as the query.
        return CrudDelegate.retrieveXmlDataTable("OrgGroup", getQueryFields());
    }

    protected String getPageId() {
        return "SECURITY_ADMIN_VIEW_GROUPS";
    }

    /**
     * Return an array of attributes to be used in the query to display
     * items in the list page
     *
     * @return The attributes for query to display
     */
    public String[] getQueryFields()
    {
        // The order here is the column order used by both the query and the XML data table.
        return new String[]{
            SecurityField.GRP_NAME.getFieldId(),
            SecurityField.GRP_DESCRIPTION.getFieldId(),
            SecurityField.GRP_TYPE.getFieldId()
        };
    }
}
