package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.metafields.MetafieldPresentationUtils;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextAware;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.TableColumn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Export Renderer class.
 * Uses current WebRequestContext to retrieve bundled resources
 * for label field name resolution for column headers, and data rows.
 */
public class ExportRenderer implements WebRequestContextAware, AbstractExportRenderer {

    /**
     * Current request context
     * @return WebRequestContext
     */
    public WebRequestContext getWebRequestContext() {
        return this._requestContext;
    }

    public void setWebRequestContext(WebRequestContext inWebRequestContext) {
        _requestContext = inWebRequestContext;
    }

    public void setColumns(List<TableColumn> inColumns) {
        this._columns = inColumns;
    }

    public void setQueryResult(QueryResult inQueryResult) {
        this._queryResult = inQueryResult;
    }

    /**
     * Requires the columns to be set. Each label, the last one included, is followed by a comma.
     * This matches the trailing comma on every data row, so the header and the rows keep the same
     * column count.
     */
    public String renderColumnHeaders() {
        StringBuilder out = new StringBuilder();
        //render the column headers - the labels
        for (Iterator<TableColumn> it = _columns.iterator(); it.hasNext();) {
            TableColumn field = it.next();
            MetafieldId id = field.getMetafieldId();
			String label = MetafieldPresentationUtils.getFieldLongName(_requestContext, id);
			out.append(StringEscapeUtils.escapeCsv(label)).append(',');
        }
		out.append("\n");
        return out.toString();
    }
	protected void renderPrepare(WebRequestContext inRequestContext) {
		_metafieldRenderer = new FieldExportRenderer(inRequestContext);
	}

    /**
     * render the query result as comma separated export text.
     * @param inRequestContext  WebRequestContext
     * @param inModel WidgetModel
     * @return CSV rendered text
     */
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {

		// Creates the cell renderer for this request. generateExportRow depends on it, so this
		// must run first.
		renderPrepare(inRequestContext);

        StringBuilder out = new StringBuilder();

        // The query result must be set before rendering. Rows from the first to the last result
        // are written, both ends inclusive.
        int first = _queryResult.getFirstResult();

        //create a default one
        if (_columns == null) {
            // Default columns are built before the headers are written, since both iterate the
            // column list. They stay set for later calls.
            createDefaultColumnFieldIds();
        }

        //render the column headers - the labels
        out.append(renderColumnHeaders());
        int lastRow = _queryResult.getLastResult();
        for (int j = first; j <= lastRow; j++) {
            ValueHolder indexedHolder = _queryResult.getValueHolder(j);
            out.append(generateExportRow(indexedHolder, inRequestContext));
        }

        return out.toString();

    }

    /**
     * merge a set of TableColumn and data value
     * @param inRowVao
     * @return the columns holding the row's values
     */
    private List<TableColumn> mergeColumnElement(ValueHolder inRowVao) {

        List<TableColumn> dataFields = new ArrayList<TableColumn>(_columns.size());
        for (Iterator<TableColumn> it = _columns.iterator(); it.hasNext();) {
            TableColumn column = it.next();

            //for each row, set the column's field value from the row data
            MetafieldId fieldId = column.getMetafieldId();
            // The same TableColumn objects are reused for every row, and each call overwrites
            // their values. The returned list is only valid until the next row is merged.
            column.setValue(inRowVao.getFieldValue(fieldId));

            dataFields.add(column);
        }
        return dataFields;
    }

    /**
     *   Render single query data record into CSV row, separated by comma(,)
     * @param inRowVao ValueHolder
     * @param inWrc WebRequestContext
     * @return CSV rendered row
     */
    protected String generateExportRow(ValueHolder inRowVao, WebRequestContext inWrc) {            
        StringBuilder tr = new StringBuilder();
        List<TableColumn> dataFields = mergeColumnElement(inRowVao);
        for (TableColumn column : dataFields) {

            //hack:need a generic map to hold attributes.
            column.setAttribute("locale", inWrc.getLocale());

						// Cells are rendered in column order, each followed by a comma, and the
						// row ends with a newline.
						String cellField = _metafieldRenderer.renderCellField(column);

						tr.append(cellField).append(",");
        }
		tr.append("\n");
        return tr.toString();
    }

    /**
     * If the user does not pass in the columns, this method should build the Metafield Ids for
     * each column based on the query result.  Basically this is the initial view.
     *
     */
    private void createDefaultColumnFieldIds() {

        // Columns are rebuilt from scratch. A field index whose id is null gets no column, so
        // there can be fewer columns than fields.
        _columns = new ArrayList<TableColumn>();
        MetafieldIdList fields = _queryResult.getFieldList();
        if (fields.getSize() > 0) {
            for (int i = 0; i < fields.getSize(); i++) {
                MetafieldId id = _queryResult.getMetafieldIdForIndex(i);
                if (id != null) {
                    TableColumn tc = new TableColumn(id.getFieldId(), _requestContext.getIMetafieldDictionary(), DisplayMode.VIEW_ONLY);
                    _columns.add(tc);
                }
            }
        }
    }



    @Override
    public @Nullable String toString() {
        // Renders through RenderController with the stored request context, so that context must
        // be set first.
        return RenderController.render(_requestContext, this);
    }

    private WebRequestContext _requestContext;
    private List<TableColumn> _columns;
    private QueryResult _queryResult;
	private FieldUsageRenderer _metafieldRenderer;
}
