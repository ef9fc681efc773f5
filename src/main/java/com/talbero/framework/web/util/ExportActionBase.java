/*
 * Runs the list query inherited from ListActionBase and renders the result as export text, which
 * the "show" forward receives as request attributes instead of HTML. execute first stashes any
 * incoming queryKey. renderExportResults then executes the domain query and builds an
 * ExportRenderer with one view-only column per display field. Subclasses tailor the output through
 * getFileTitle, getQueryFields and the two renderer hooks.
 */
package com.talbero.framework.web.util;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.html.model.TableColumn;
import com.talbero.framework.web.html.view.ExportRenderer;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jetbrains.annotations.Nullable;

public class ExportActionBase extends ListActionBase {

	private static final Logger LOGGER = Logger.getLogger(ExportActionBase.class);
	private static final String CSV_DATA = "csvData";
	private static final String CSV_TITLE = "csvTitle";
	private static final String DEFAULT_FILE_NAME = "export"; 

	public ActionForward execute(ActionMapping inMapping,
								 ActionForm inOutForm,
								 HttpServletRequest inRequest,
								 HttpServletResponse inOutResponse) {
		LOGGER.info("ExportActionBase.execute() called");

		WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
		String queryKey = inRequest.getParameter("queryKey");
		if (StringUtils.isNotEmpty(queryKey)) {
			// Must happen before rendering, because retrieveOrCreateDataQuery finds the query
			// through this stashed key and would otherwise create and register a new one.
			QueryKeyStasher.stashQueryKey(wrc, queryKey);
		}

		// When no response or result is available this holds an error message, not data.
		String csv = renderExportResults(wrc, inRequest, inOutResponse);
		inRequest.setAttribute(CSV_DATA, csv);
		inRequest.setAttribute(CSV_TITLE, getFileTitle());
		return inMapping.findForward("show");
	}
	protected String getFileTitle() {
		return DEFAULT_FILE_NAME;
	}

	/**
	 * Empty by default, so the query gets no metafields and no columns are set on the renderer
	 * unless a subclass overrides this.
	 */
	protected String[] getQueryFields() {
		return new String[0];
	}

	/**
	 * Passed through computeDomainQuery to QueryActionUtils.setUpQuery.
	 */
	protected int getPageSize() {
		return 0;
	}

	/**
	 * Executes the domain query and renders the results in csv format.
	 * Returns the csv string.
	 *
	 * @param inWrc
	 * @param inRequest
	 * @param inOutResponse
	 * @return  String
	 */
	@Nullable
	protected String renderExportResults(WebRequestContext inWrc, HttpServletRequest inRequest, HttpServletResponse inOutResponse)
	{
		BizResponse br = computeDomainQuery(inRequest);
		if (br==null) {
			return "Error no data exported.";
		}
		QueryResult qr = br.getQueryResult();
		if (qr==null) {
			return "Error no data exported.";
		}

		// computeDomainQuery has already stashed a key for a newly created query, so this returns
		// the query just executed from the user cache; it is used only to choose display fields.
		DataQuery query = retrieveOrCreateDataQuery(inWrc);

		ExportRenderer rr = createExportRenderer();
		// Runs before the result and context are set on the renderer.
		customizeExportRenderer(rr, inRequest, qr);
		rr.setQueryResult(qr);
		rr.setWebRequestContext(inWrc);

		String[] queryFields = getDisplayFields(query, inWrc);
		// With no fields, setColumns is skipped and the renderer's own column handling applies.
		if (queryFields!=null && queryFields.length>0) {
			List<TableColumn> al = new ArrayList<TableColumn>();
			for (String queryField : queryFields)
			{

				// Columns are view-only, with no link or sort flag, unlike the editable columns of
				// the HTML list.
				TableColumn tc = new TableColumn(queryField, inWrc.getIMetafieldDictionary(), DisplayMode.VIEW_ONLY);
				al.add(tc);
			}
			rr.setColumns(al);
		}

		return rr.toString();
	}

	protected void customizeExportRenderer(ExportRenderer inRenderer, HttpServletRequest inRequest, QueryResult inQueryResult) {
	}

	protected ExportRenderer createExportRenderer() {
		return new ExportRenderer();
	}
}
