package com.talbero.framework.presentation.variforms.providers;

import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.api.TableVariform;

/**
 * Supplies the variforms, their tables and actions by id.
 */
public interface FormProvider {

	/**
	 * @param inRequestContext the request the form is shown for
	 * @param inFormId         the id of the form
	 * @param inTopProvider    the provider that was asked first, which inserted forms are looked up
	 *                         in; may be null
	 * @return the form, or null if there is none of that id
	 */
	Form findForm(RequestContext inRequestContext, String inFormId, FormProvider inTopProvider);

	/**
	 * @return the table, or null if there is none of that id
	 */
	TableVariform findTable(RequestContext inRequestContext, String inTableId, FormProvider inTopProvider);

	/**
	 * @return the action of that name, or null for a null name
	 */
	FormAction findAction(String inActionId);

	FormAction findAction(RequestContext inRequestContext, String inActionId, FormProvider inTopProvider);
}
