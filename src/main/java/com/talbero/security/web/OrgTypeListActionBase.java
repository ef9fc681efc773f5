/*
 * Reuses the organization list with the org type field dropped from the query fields and with cell
 * links left as the renderer built them.
 */
package com.talbero.security.web;

import com.talbero.framework.SecurityField;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.web.html.view.TableRenderer;

import java.util.List;

/**
 * List Action for the Org Type List page.
 *
 */
@SuppressWarnings({"unchecked"})
public class OrgTypeListActionBase extends OrganizationListAction
{

    protected List getQueryFieldList()
    {
        List fields = super.getQueryFieldList();
        // Removal is by field id string; if the list does not hold ORG_TYPE, the list is left as
        // it is.
        fields.remove(SecurityField.ORG_TYPE.getFieldId());
        return fields;
    }

    public String generateCellLink(TableRenderer inTableRenderer, String inLink, boolean inEditable, boolean inNew, ValueObject inVao)
    {
        // Returns the renderer's own link unchanged.
        return inLink;
    }
}
