package com.talbero.framework.ulc.server.context;

import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.presentation.variforms.providers.FormProvider;
import com.talbero.framework.presentation.variforms.providers.IFormProviderMutator;

/**
 * The variforms of a ULC session. Each look-up goes to the application's form provider (bean "formProvider") as it
 * is at that moment, so the session sees variforms changed while the application runs.
 */
public class UlcFormProvider implements FormProvider, IFormProviderMutator {

	@Override
	public Form findForm(RequestContext inRequestContext, String inFormId, FormProvider inTopProvider) {
		return getApplicationProvider().findForm(inRequestContext, inFormId, inTopProvider);
	}

	@Override
	public TableVariform findTable(RequestContext inRequestContext, String inTableId, FormProvider inTopProvider) {
		return getApplicationProvider().findTable(inRequestContext, inTableId, inTopProvider);
	}

	@Override
	public FormAction findAction(String inActionId) {
		return getApplicationProvider().findAction(inActionId);
	}

	@Override
	public FormAction findAction(RequestContext inRequestContext, String inActionId, FormProvider inTopProvider) {
		return getApplicationProvider().findAction(inRequestContext, inActionId, inTopProvider);
	}

	private static FormProvider getApplicationProvider() {
		return (FormProvider) PortalApplicationContext.getBean("formProvider");
	}
}
