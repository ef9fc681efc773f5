/*
 * Backs the signed-in user's preference form as a CRUD action. It loads the user's record by the
 * key in the user context, asking only for the form's non-key fields, with both password fields
 * left out. The same context key is used as the primary key, so request parameters never choose
 * the record.
 */
package com.talbero.security.web;

import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.util.CrudForm;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.Nullable;

public class UserPreferenceCrudAction extends UserCrudActionBase {
	@Override
	@Nullable
	protected ValueObject retrieveEntityAsVo(HttpServletRequest inRequest, String inEntityName, String inPk,
											 String[] inNonPkFields) {
		WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
		Serializable userGkey = wrc.getUserContext().getUserKey();
		MetafieldIdList desiredFields = new MetafieldIdList(inNonPkFields);
		// Both password fields are removed so that they are never fetched into the preference
		// form.
		desiredFields.remove(SecurityBizMetafield.BUSER_NEW_PASSWORD);
		desiredFields.remove(SecurityBizMetafield.BUSER_CURRENT_PASSWORD);
		// May return null, as the annotation allows, and the caller receives that value unchanged.
		return CrudDelegate.getBizDelegate().retrieveValueObjectForEntity(wrc, inEntityName, userGkey, desiredFields);
	}

	@Override
	protected String getPrimaryKeyValue(CrudForm inActionForm, WebRequestContext inContext) {
		return inContext.getUserContext().getUserKey().toString();
	}
}
