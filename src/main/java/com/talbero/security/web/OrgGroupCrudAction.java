/*
 * Configures the standard-fields CRUD base for the "OrgGroup" entity by naming the entity, its key
 * field and its editable fields, and by mapping the update, delete and create screens to fixed
 * page ids.
 */
package com.talbero.security.web;

import com.talbero.framework.SecurityField;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.CrudStdFieldsAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jetbrains.annotations.Nullable;

/**
 * This is the CRUD action for Organizational Group.
 *
 */
@Deprecated
public class OrgGroupCrudAction extends CrudStdFieldsAction
{
	protected String getBusinessEntityName() {
		return "OrgGroup";
	}

	@Nullable
	protected String getPrimaryKeyFieldId() {
		// GRP_GKEY identifies the row that update and delete work on.
		return SecurityField.GRP_GKEY.getFieldId();
	}

	protected String[] getNonPrimaryKeyFieldIds() {
		// The three group fields edited besides the key: name, description and type.
		return new String[]{
				SecurityField.GRP_NAME.getFieldId(),
				SecurityField.GRP_DESCRIPTION.getFieldId(),
				SecurityField.GRP_TYPE.getFieldId()
		};
	}

	protected ActionForward enterUpdate(ActionMapping inMapping, CrudForm inOutForm, HttpServletRequest inRequest, HttpServletResponse inOutResponse) {
		// Adds nothing to the superclass behaviour.
		return super.enterUpdate(inMapping, inOutForm, inRequest, inOutResponse);
	}

    protected String getUpdatePageId(ActionForm inActionForm, HttpServletRequest inRequest) {
        return "SECURITY_ADMIN_EDIT_GROUPS";
    }

    protected String getDeletePageId(ActionForm inActionForm, HttpServletRequest inRequest) {
        return "SECURITY_ADMIN_DELETE_GROUP";
    }

    protected String getCreatePageId(ActionForm inActionForm, HttpServletRequest inRequest) {
        return "SECURITY_ADMIN_ADD_GROUP";
    }
}
