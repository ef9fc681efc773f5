/*
 * Builds the HTML for a whole variform page as one string by writing three parts in order into a
 * shared StringWriter: the page start, the form rows laid out in two columns, and the page end
 * with its buttons. The action, the form and the page are looked up through the request context's
 * form provider and site map, and the page id is stashed on the request before anything is
 * written. The action name taken from the CrudForm decides both which form content is shown and
 * which buttons are offered.
 */
package com.talbero.framework.web.variforms;

import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.providers.FormProvider;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.Renderable;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.ClickElementAppearance;
import com.talbero.framework.web.html.model.StandardButton;
import com.talbero.framework.web.html.view.PageContentEndRenderer;
import com.talbero.framework.web.html.view.PageContentStartRenderer;
import com.talbero.framework.web.html.view.RenderBase;
import com.talbero.framework.web.sitemap.Page;
import com.talbero.framework.web.sitemap.PageIdStasher;
import com.talbero.framework.web.sitemap.SiteMap;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.FormBase;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Renders a variform into a complete page.
 *
 */
@Deprecated
public class FormPageRenderer extends RenderBase {
	
	/**
	 * The action name is read from the CrudForm once, here, so a later change to the form's action
	 * does not reach this renderer.
	 */
	public FormPageRenderer(CrudForm inCrudForm, String inVariformId, String inSubmitTo) {
		super();
		_crudForm = inCrudForm;
		_actionName = inCrudForm.getAction();
		_variformId = inVariformId;
		_submitTo = inSubmitTo;
	}

	private final CrudForm _crudForm;
	private final String _variformId;
	private final String _actionName;
	private final String _submitTo;
	
	public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
		FormProvider formProvider = inRequestContext.getFormProvider();
		// The action is resolved before the form's page id is asked for, because getPageId takes
		// the action; the provider is handed back to its own lookup methods.
		FormAction formAction = formProvider.findAction(inRequestContext, _actionName, formProvider);
		Form form = formProvider.findForm(inRequestContext, _variformId, formProvider);
		String pageId = form.getPageId(formAction);
        // The page id is recorded on the request before any part is rendered.
        PageIdStasher.stashPageId(inRequestContext, pageId);
		SiteMap sm = inRequestContext.getSiteMap();
		Page page = sm.findPage(pageId);

		StringWriter sw = new StringWriter();
		Renderable ren = new PageContentStartRenderer(page, _submitTo, null);
		// Each part has its own try block, so an IOException in one part is printed and the later
		// parts are still written.
		try {
			RenderController.render(sw, ren, inRequestContext);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		// The CrudForm acts as the populator, so field values come from its master values.
		RowsRenderer r = new TwoColumnRowsRenderer();
		r.setAction(formAction);
		r.setForm(form);
		r.setFormPopulator(_crudForm);

		try {
			RenderController.render(sw, r, inRequestContext);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		// The buttons depend only on the action name; any name other than create, update, query or
		// delete gives an empty list.
		List buttons = createButtons(_actionName);
		ren = new PageContentEndRenderer(page, _submitTo, buttons, _crudForm);
		try {
			RenderController.render(sw, ren, inRequestContext);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return sw.toString();
	}

	/**
	 * create and update get a default Submit button, query a default Run Query button, and delete
	 * a default Delete button; each is followed by a submitting Cancel button carrying the cancel
	 * mark. StringUtils.equals is null-tolerant, so a null action gives an empty list.
	 */
	private List createButtons(String inActionStr) {
		List buttons = new ArrayList();
		if (StringUtils.equals(inActionStr, "create") || StringUtils.equals(inActionStr, "update")) {
			ClickElement ce = new ClickElement(ClickElementAppearance.BUTTON);
			ce.setSubmit(true);
			ce.setDefault(true);
			StandardButton.setToStandardButton(ce, StandardButton.SUBMIT_BUTTON);
			buttons.add(ce);
			ce = new ClickElement(ClickElementAppearance.BUTTON);
			ce.setSubmit(true);
			ce.setMark(FormBase.CANCEL_MARK);
			StandardButton.setToStandardButton(ce, StandardButton.CANCEL_BUTTON);
			buttons.add(ce);
		} else if (StringUtils.equals(inActionStr, "query")) {
			ClickElement ce = new ClickElement(ClickElementAppearance.BUTTON);
			ce.setSubmit(true);
			ce.setDefault(true);
			StandardButton.setToStandardButton(ce, StandardButton.RUN_QUERY_BUTTON);
			buttons.add(ce);
			ce = new ClickElement(ClickElementAppearance.BUTTON);
			ce.setSubmit(true);
			ce.setMark(FormBase.CANCEL_MARK);
			StandardButton.setToStandardButton(ce, StandardButton.CANCEL_BUTTON);
			buttons.add(ce);
		} else if (StringUtils.equals(inActionStr, "delete")) {
			ClickElement ce = new ClickElement(ClickElementAppearance.BUTTON);
			ce.setSubmit(true);
			ce.setDefault(true);
			StandardButton.setToStandardButton(ce, StandardButton.DELETE_BUTTON);
			buttons.add(ce);
			ce = new ClickElement(ClickElementAppearance.BUTTON);
			ce.setSubmit(true);
			ce.setMark(FormBase.CANCEL_MARK);
			StandardButton.setToStandardButton(ce, StandardButton.CANCEL_BUTTON);
			buttons.add(ce);
		}
		return buttons;
	}
}
