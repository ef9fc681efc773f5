/*
 * Builds an HTML table string from a list of value objects, with an optional heading row, a
 * pagination bar, a column header row, one body row per value object and an optional actions
 * column. Callers configure it through setters (query result or pagination, columns, actions,
 * primary key, link substitutions, editable and selectable flags), then render assembles the table
 * by calling the head generator and then the rows generator. Each stage can be replaced by one of
 * the generator interfaces declared at the end; when that generator is null, the built-in markup
 * is used. TableColumn objects are shared across rows and have their value and display mode
 * overwritten for each row, so rows are produced one after another. Any exception during rendering
 * yields a one-cell error table instead of partial output.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryBounds;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.MetafieldPresentationUtils;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.query.common.api.Bounded;
import com.talbero.framework.query.common.api.Ordered;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.DateUtil;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.time.TimeUtils;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextAware;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.Heading;
import com.talbero.framework.web.html.model.TableColumn;
import com.talbero.framework.web.util.OriginalRequestUrlStasher;
import com.talbero.framework.web.util.QueryKeyStasher;
import com.talbero.framework.web.util.WebUtils;
import com.talbero.security.presentation.UserCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Takes a list of value objects and constructs an HTML table to display them,
 * using either the specified table columns or, by default, all the fields of
 * the first value object.
 */
@SuppressWarnings({"unchecked"})
public class TableRenderer implements WebRequestContextAware, AbstractTableRenderer {

    // Set through setWebRequestContext and read by most helpers for URLs, the user cache, message
    // translation, the metafield dictionary and the context path; render's own context argument
    // only feeds the field renderer, so both must be supplied.
    private WebRequestContext _requestContext;

    // Total row count across all pages; the pagination bar is drawn only when this is above zero,
    // and server-side sorting needs it to exceed the page size.
    private int _paginationTotalCount;
    // Page window (first result and max rows) read by the pagination bar and the server-side sort
    // test; it must be set through setQueryResult or setPagination before the head is generated.
    private Bounded _bounds;
    // Rows to display, one body row per element in list order; null or empty produces the no-items
    // message row.
    private List<ValueObject> _vaoSource;
    // Click elements rendered in an extra last column of every row; a non-empty list also adds one
    // header cell and one to the column count.
    private List<ClickElement> _actions;
    // Columns to show; null means they are built from the first row's fields at render time. The
    // same instances are reused for every row, with value and display mode overwritten each time.
    private List<TableColumn> _tableColumns;
    private boolean _editable = false;
    // Maps a macro name to a field id; "$" plus the name in a link is replaced by that field's
    // value for the row.
    private Map<String, String> _linkSubstutions;
    // Column with this field id gets no header cell and, in body rows, only a hidden input when
    // editable.
    private MetafieldId _primaryKey;
    // Recreated by renderPrepare at the start of every render, so it is null until the first
    // render.
    private FieldUsageRenderer _metafieldRenderer;
    private Heading _headingRow;
    private boolean _selectable;
    private static final Logger LOGGER = Logger.getLogger(TableRenderer.class);
    // Optional replacements for the built-in stages; each starts null, and a null generator
    // selects the default markup.
    private TableRowsGenerator _tableRowsGenerator;
    private TableHeadGenerator _tableHeadGenerator;
    private PaginationRowGenerator _paginationRowGenerator;
    private TableRowGenerator _tableRowGenerator;
    private TableCellForActionsGenerator _tableCellForActionsGenerator;
    // Default manager shows every action and leaves the click element unchanged.
    private TableCellActionsManager _tableCellActionsManager = new DefaultTableCellActionsManager();
    private TableCellActionsLinkGenerator _tableCellActionLinkGenerator;
    private TableCellGenerator _tableCellGenerator;
    private TableCellLinkGenerator _tableCellLinkGenerator;

    // Sets only the rows; bounds and total count keep whatever earlier pagination calls stored.
    @Deprecated
    public void setVaos(List inVaoSource) {
        _vaoSource = inVaoSource;
    }

    @Override
    public void setQueryResult(QueryResult inQueryResult) {
        // Retrieved rows become the body, and the first result, max results and total count feed
        // setPagination.
        _vaoSource = inQueryResult.getRetrievedResults();
        // Overwritten at once by setPagination, which stores a new QueryBounds built from the same
        // numbers.
        _bounds = inQueryResult;
        setPagination(inQueryResult.getFirstResult(), inQueryResult.getMaxResults(), inQueryResult.getTotalResultCount());
    }

    @Override
    public WebRequestContext getWebRequestContext() {
        return _requestContext;
    }

    @Override
    public void setWebRequestContext(WebRequestContext inWebRequestContext) {
        _requestContext = inWebRequestContext;
    }

    // Runs first in each render so cell rendering uses a field renderer bound to that render's
    // context; subclasses can override to prepare more.
    protected void renderPrepare(WebRequestContext inRequestContext) {
        _metafieldRenderer = new FieldUsageRenderer(inRequestContext);
    }

    /**
     * Construct an HTML table display of data from a list of value objects.
     *
     * @param inRequestContext the request context
     * @param inModel          the model, ignored.
     *
     * @return HTML for the table, or it displays an error message.
     */
    @Override
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        StringBuffer sb;
        LOGGER.info("render: Starting construction of HTML table");
        long startTime = TimeUtils.getCurrentTimeMillis();
        renderPrepare(inRequestContext);
        sb = new StringBuffer();

        // Everything inside the try writes to sb; on failure the buffer is replaced, so a
        // half-built table never reaches the page.
        try {
            // Default all the columns to those of the first row, if there is one.
            if (_tableColumns == null && !_vaoSource.isEmpty()) {
                // Only runs while no columns are set; the defaults then stay in _tableColumns, so
                // later renders reuse them until setTableColumns is called again.
                createDefaultColumnFieldIds(_vaoSource.get(0));
            }

            sb.append("<table border=\"0\" cellspacing=\"1\" cellpadding=\"3\" class=\"listTable\" width=\"100%\">");

            sb.append("<thead>");
            // generateTableHead returns null when there are no columns, and defaultString turns
            // that into an empty head.
            sb.append(StringUtils.defaultString(generateTableHead()));
            sb.append("</thead>");


            sb.append("<tbody>");
            // Either the data rows or, for a null or empty source, a single message row.
            String rowsHTML = generateTableRows();
            sb.append(rowsHTML);
            sb.append("</tbody>");

            sb.append("</table>");
        } catch (Exception ex) {
            // Return a message about the problem with the generated HTML.
            LOGGER.error("Exception caught in generateTableHtml file.", ex);
            // Starts a fresh buffer so only the error table is returned, with the exception
            // message HTML-escaped into one cell.
            sb = new StringBuffer();
            sb.append("<table border=\"0\" class=\"listTable\">");
            sb.append("<tr class=\"odd\"><td class=\"error\">Unable to render HTML: Unexpected exception: ").append(StringEscapeUtils.escapeHtml(ex.getMessage())).append("</td></tr>");
            sb.append("</table>");
        }
        // Logged on both the success and the error path, measured from startTime.
        LOGGER.info(DateUtil.formElapsedTimeMsg(startTime, "toHtmlTable: time to build HTML table"));
        return sb.toString();
    }

    // A custom rows generator receives the whole list; otherwise each row goes through
    // generateTableRow with the table's editable flag and inIsNew false.
    protected String generateTableRows() {

        if (_vaoSource != null && !_vaoSource.isEmpty()) {
            if (_tableRowsGenerator != null) {
                return _tableRowsGenerator.generateTableRows(this, _vaoSource);
            } else {
                StringBuilder rowsHTML = new StringBuilder();
                for (ValueObject rowVao : _vaoSource) {
                    rowsHTML.append(generateTableRow(rowVao, _editable, false));
                }
                return rowsHTML.toString();
            }
        } else {
            // Null and empty sources both end here.
            return generateEmptyResultSetMessage();
        }

    }

    // Custom head generator takes over completely; otherwise the head is the heading row, the
    // pagination row and the column header row in that order, or null when columns are null or
    // empty.
    @Nullable
    protected String generateTableHead() {
        if (_tableHeadGenerator != null) {
            return _tableHeadGenerator.generateTableHead(this);
        } else {
            if (_tableColumns == null) {
                LOGGER.error("generateTableHeaderRow(): Can't find _tableColumns.");
                return null;
            }

            if (_tableColumns.size() < 1) {
                LOGGER.error("generateTableHeaderRow(): No columns set in _tableColumns.");
                return null;
            }

            StringBuilder sb = new StringBuilder();

            // Counts every configured column, including hidden and primary-key ones, plus one for
            // actions; for example four columns with actions give a colspan of 5.
            int colCount = _tableColumns.size();
            if (_actions != null && !_actions.isEmpty()) {
                colCount++;
            }

            sb.append(generateHeadingRow(_headingRow, colCount));
            sb.append(generatePaginationRow(colCount));
            sb.append(generateColumnHeaderRow());


            return sb.toString();
        }
    }


    // Returns an empty string when no heading row is set; otherwise a HeadingTableRowRenderer
    // spanning inColumnCount columns produces the row.
    @Nullable
    protected String generateHeadingRow(Heading inHeadingRow, int inColumnCount) {

        if (_headingRow != null) {
            HeadingTableRowRenderer headingRenderer = new HeadingTableRowRenderer(_headingRow, inColumnCount);
            return RenderController.render(getWebRequestContext(), headingRenderer, _headingRow);

        }
        return "";
    }

    // Built-in bar appears only when the bounds are bounded and the total count is positive;
    // otherwise the result is an empty string.
    protected String generatePaginationRow(int inColumnCount) {
        if (_paginationRowGenerator != null) {
            return _paginationRowGenerator.generatePaginationRow(this, inColumnCount);
        } else {
            StringBuffer sb = new StringBuffer();
            if (_bounds.isQueryBounded() && _paginationTotalCount > 0) {
                sb.append("<tr class=\"paginationBar\">");
                sb.append("<th colspan=\"").append(inColumnCount).append("\" style=\"font-size: 10px\">");
                // Prefer the original request URL when one was stashed.
                String path;
                // The stashed original URL is used when present, so page links point back to that
                // request instead of the current browser URL.
                if (OriginalRequestUrlStasher.hasOriginalUrl(getWebRequestContext())) {
                    path = OriginalRequestUrlStasher.getOriginalUrl(getWebRequestContext());
                } else {
                    path = getWebRequestContext().getBrowserRequestUrl();
                }

                // Stripping orderBy keeps pagination links built on this path from carrying the
                // sort parameter.
                path = WebUtils.removeParmFromRequestString(path, "orderBy");
                PaginationWidgetRenderer r = new PaginationWidgetRenderer(_bounds, _paginationTotalCount, path);
                // Pagination widget writes straight into sb between the th tags.
                RenderController.render(sb, getWebRequestContext(), r, null);
                sb.append("</th>");
                sb.append("</tr>");
            }
            return sb.toString();
        }
    }

    // Produces one header cell per visible, non-primary-key column plus the actions header cell,
    // using sortable server links when sorting must go back to the stored query.
    protected String generateColumnHeaderRow() {
        StringBuilder sb = new StringBuilder();
        sb.append("<tr class=\"colHeaderRow\">\n");
        String queryKey = QueryKeyStasher.findQueryKey(getWebRequestContext());
        // Server-side sort applies when pages are limited, the total exceeds one page and a query
        // key is found; for example max 25 and total 80 with a key gives true, while total 20
        // gives false and plain headers.
        boolean isServerSideSort = _bounds.getMaxResults() != 0 && _paginationTotalCount > _bounds.getMaxResults() && StringUtils.isNotEmpty(queryKey);
        MetafieldId primarySortFieldId = null;
        boolean primarySortAscending = true;
        if (isServerSideSort) {
            // Current sort is read from the cached query; the first ordering is the primary one,
            // and without a cache, query or orderings no arrow is drawn.
            UserCache uc = getWebRequestContext().getUserCache();
            if (uc != null) {
                Ordered query = uc.getQuery(queryKey);
                if (query != null) {
                    List orderings = query.getOrderings();
                    if (orderings != null && !orderings.isEmpty()) {
                        Ordering primarySortOrdering = (Ordering) orderings.get(0);
                        primarySortFieldId = primarySortOrdering.getFieldId();
                        primarySortAscending = primarySortOrdering.isAscending();
                    }
                }
            }
        }

        for (TableColumn column : _tableColumns) {
            DisplayMode visability = column.getDisplayMode();
            MetafieldId fieldId = column.getMetafieldId();
            // Hidden columns and the primary-key column get no header cell, matching the cells
            // skipped in body rows.
            if (visability != DisplayMode.HIDDEN && !ObjectUtils.equals(fieldId, getPrimaryKeyMetafieldId())) {
                if (fieldId == null) {
                    LOGGER.warn("generateTableHeaderRow: unexpected null value - fieldElement<" + column.getFieldId() + ">");
                }
                // Header text is the field's long name from the metafield presentation utilities.
                String label = MetafieldPresentationUtils.getFieldLongName(_requestContext, fieldId);

                if (isServerSideSort) {
                    sb.append("<th class=\"serverSortable\"");
                    String qualifiedId = fieldId.getQualifiedId();
                    if (column.isSortable()) {
                        // Link carries queryKey and orderBy with the column's qualified id, so
                        // clicking re-sorts through the stored query.
                        String link = getWebRequestContext().getBrowserRequestUrl();
                        link = WebUtils.addParmToRequestString(link, "queryKey", queryKey);
                        link = WebUtils.addParmToRequestString(link, "orderBy", qualifiedId);
                        // JavaScript-escaped first because it sits in a quoted string literal,
                        // then HTML-escaped because that literal sits inside an attribute.
                        sb.append(" onclick=\"go('").append(StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(link))).append("')\"");
                    }
                    sb.append(">\n");
                    sb.append(label);
                    if (primarySortFieldId != null) {
                        if (primarySortFieldId.equals(fieldId)) {
                            // Arrow image only on the column matching the primary ordering,
                            // ascending or descending by its flag.
                            sb.append("<img src=\"../../common/images/");
                            sb.append(primarySortAscending ? "sortAscending.gif" : "sortDescending.gif");
                            sb.append("\" />");
                        }
                    }
                    if (column.isSortable()) {
                        String link = getWebRequestContext().getBrowserRequestUrl();
                        link = WebUtils.addParmToRequestString(link, "queryKey", queryKey);
                        link = WebUtils.addParmToRequestString(link, "orderBy", qualifiedId);
                        // Empty anchor with the field id as its id and the same sort link as the
                        // onclick handler.
                        sb.append("<a id=\"").append(fieldId).append("\"");
                        sb.append(" href=\"").append(StringEscapeUtils.escapeHtml(link)).append("\" ></a>");
                    }
                    sb.append("</th>\n");
                } else {
                    // Without server-side sort the cell is only class sortable with the label, and
                    // no link is written.
                    sb.append("<th class=\"sortable\">\n");
                    sb.append(label);
                    sb.append("</th>\n");
                }
            }
        }

        // Adds the blank actions header cell only when actions exist, keeping header and body
        // column counts aligned.
        sb.append(generateTableHeaderCellForActions());

        sb.append("</tr>\n");
        return sb.toString();
    }

    /**
     * Render the HTML for a row with the passed value object row.
     *
     * @param inRowVao the value object that is the row
     * @param inEditable is editable, as opposed to view-only
     * @param inIsNew a new row that doesn't exist yet.
     *
     * @return The HTML for one row of the table.
     */
    @Nullable
    public String generateTableRow(ValueObject inRowVao, boolean inEditable, boolean inIsNew) {
        // Custom row generator takes over completely; otherwise null columns or an empty column
        // list give null, else a tr containing one cell per column and the actions cell.
        if (_tableRowGenerator != null) {
            return _tableRowGenerator.generateTableRow(this, inRowVao, inEditable, inIsNew);
        } else {
            if (_tableColumns == null) {
                LOGGER.error("generateTableHeaderRow(): Can't find _tableColumns.");
                return null;
            }
            if (_tableColumns.size() < 1) {
                LOGGER.error("generateTableHeaderRow(): No columns set in _tableColumns.");
                return null;
            }

            StringBuilder sb = new StringBuilder();

            // Selectable tables mark rows with class selectRow instead of odd.
            if (!_selectable) {
                sb.append("<tr class=\"odd\">\n");
            } else {
                sb.append("<tr class=\"selectRow\">\n");
            }
            // Loads this row's values into the shared column objects; new rows keep the previous
            // values here and are blanked later in generateTableCell.
            List<TableColumn> dataFields = mergeColumnElement(inRowVao, inIsNew);
            for (TableColumn column : dataFields) {
                if (column.getDisplayMode() != DisplayMode.HIDDEN) {
                    // Any non-hidden column's own display mode is replaced by the row's editable
                    // flag, so column-level VIEW_ONLY or EDITABLE settings do not survive a
                    // render.
                    column.setDisplayMode(inEditable ? DisplayMode.EDITABLE : DisplayMode.VIEW_ONLY);
                }
                String cellLink = column.getLinked();
                // Link generator is consulted only for columns that already have a non-empty link,
                // and may rewrite it per row.
                if (_tableCellLinkGenerator != null && StringUtils.isNotEmpty(cellLink)) {
                    cellLink = _tableCellLinkGenerator.generateCellLink(this, cellLink, inEditable, inIsNew, inRowVao);
                }
                String cellHtml = generateTableCell(column, cellLink, inIsNew, inRowVao);
                sb.append(cellHtml);
            }
            // Empty string when there are no actions, so no extra td is added.
            String actions = generateTableCellForActions(inRowVao);
            sb.append(actions);
            sb.append("</tr>\n");
            return sb.toString();
        }
    }

    // Custom generator takes over completely; otherwise one td holds each action the manager
    // allows, each preceded by a non-breaking space.
    protected String generateTableCellForActions(ValueObject inVao) {
        if (_tableCellForActionsGenerator != null) {
            return _tableCellForActionsGenerator.generateTableCellForActions(this, inVao);
        } else {
            StringBuffer sb = new StringBuffer();

            if (_actions != null && !_actions.isEmpty()) {
                sb.append("<td class=\"noteCol\">");
                for (ClickElement action : _actions) {

                    if (_tableCellActionsManager.shouldDisplayActionsLink(this, action, inVao)) {
                        sb.append("&nbsp;");
                        String actionURL = action.getDestinationPage();
                        String onclick = action.getOnclick();
                        // Field macros expand first, then $pk is replaced in both URL and onclick
                        // only when the row has an entity primary key.
                        actionURL = expandMacros(actionURL, inVao);
                        if (inVao.getEntityPrimaryKey() != null) {
                            actionURL = StringUtils.replace(actionURL, "$pk", inVao.getEntityPrimaryKey().toString());
                            onclick = StringUtils.replace(onclick, "$pk", inVao.getEntityPrimaryKey().toString());
                        }

                        if (_tableCellActionLinkGenerator != null) {
                            // Action link generator sees the already expanded URL and may replace
                            // it.
                            actionURL = _tableCellActionLinkGenerator.generateTableCellActionsLink(this, actionURL, inVao);
                        }
                        // Temporarily point the shared click element at this row, then restore it.
                        String stashPath = action.getDestinationPage();
                        String stashOnclick = action.getOnclick();
                        // Expanded values are set before decorateClickElement so the manager sees
                        // the row-specific URL and onclick; the saved originals are put back after
                        // rendering.
                        action.setDestinationPage(actionURL);
                        action.setOnclick(onclick);
                        _tableCellActionsManager.decorateClickElement(this, action, inVao);
                        RenderController.renderClickElement(sb, _requestContext, action);
                        action.setDestinationPage(stashPath);
                        action.setOnclick(stashOnclick);
                    }
                }
                sb.append("</td>\n");
            }
            return sb.toString();
        }
    }

    // Replaces each "$" plus map key with the row's string value of the mapped field; for example
    // key id mapped to user.id turns "/edit?u=$id" into "/edit?u=42" when that field holds 42.
    protected String expandMacros(String inString, ValueObject inVao) {
        String resultStr = inString;
        if (_linkSubstutions != null) {
            for (Map.Entry<String, String> entry : _linkSubstutions.entrySet()) {
                String fieldId = entry.getValue();
                String v = inVao.getFieldAsString(fieldId);
                // Empty or missing values leave the token unchanged and only log an error.
                if (StringUtils.isNotEmpty(v)) {
                    resultStr = StringUtils.replace(resultStr, "$" + entry.getKey(), v);
                } else {
                    LOGGER.error("expandMacros: unknown key " + entry.getKey());
                }
            }
        }
        return resultStr;
    }

    /**
     * Generate the header cell for the actions column.
     *
     * @return The header.
     */
    protected String generateTableHeaderCellForActions() {
        // Returns an empty string without actions, otherwise one blank th.
        StringBuilder sb = new StringBuilder();

        if (_actions != null && !_actions.isEmpty()) {
            sb.append("<th>&nbsp;</th>\n");
        }

        return sb.toString();
    }

    // Single row whose colspan is the column count, or 1 when columns are null, holding the
    // translated no-items message from the request's translator.
    protected String generateEmptyResultSetMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("<tr>\n");
        sb.append("<td class=\"odd\" colspan=\"").append(_tableColumns == null ? 1 : _tableColumns.size()).append("\">\n");
        PropertyKey propertyKey = FrameworkPropertyKeys.FRAMEWORK__NO_ITEMS_TO_DISPLAY;
        MessageTranslator translator = getWebRequestContext().getMessageTranslator();
        sb.append(translator.getMessage(propertyKey));
        sb.append("</td>\n");
        sb.append("</tr>\n");
        return sb.toString();
    }

    /**
     * Create the default table columns from the fields of the given value object.
     *
     * @param inRowVao           the value object to parse and find fields to create above
     */
    private void createDefaultColumnFieldIds(ValueObject inRowVao) {
        // Only logs; the existing columns are still replaced below.
        if (_tableColumns != null) {
            LOGGER.error("createDefaultColumnFieldIds called when column fields already set.");
        }
        // One VIEW_ONLY column per non-null field id of the row, resolved through the request's
        // metafield dictionary, in the row's field order.
        _tableColumns = new ArrayList<TableColumn>(inRowVao.getFieldCount());

        Iterator fieldIter = inRowVao.getFieldIterator();

        while (fieldIter.hasNext()) {
            String fieldId = (String) fieldIter.next();
            if (fieldId == null) {
                LOGGER.warn("createDefaultColumnFieldIds: unexpected null value for fieldElement");
            } else {
                TableColumn tc = new TableColumn(fieldId, _requestContext.getIMetafieldDictionary(), DisplayMode.VIEW_ONLY);
                _tableColumns.add(tc);
            }
        }
    }

    /**
     * Create an HTML cell for the specified field, only showing
     * in an appropriate display mode.
     *
     * @param inFieldModel cell to create (which may need linking and editing)
     * @param inLinked     link for the cell
     * @param inNew        true if first for a newly added object
     * @param inVao        the value object of the row
     *
     * @return the HTML for the table cell
     */
    protected String generateTableCell(FieldUsage inFieldModel, String inLinked, boolean inNew, ValueObject inVao) {

        // Custom cell generator takes over completely; otherwise the primary-key check comes
        // first, then editable, then linked, then plain rendering.
        if (_tableCellGenerator != null) {
            return _tableCellGenerator.generateTableCell(this, inFieldModel, inLinked, inNew, inVao);
        } else {
            if (inNew) {
                // Values left from the previous row must be cleared so a new row starts empty.
                inFieldModel.setValue("");
            }
            DisplayMode dm = inFieldModel.getDisplayMode();

            StringBuilder cellHtml = new StringBuilder();
            // Primary-key column yields only a hidden input in editable mode, and nothing at all
            // when view-only or when its value is null.
            if (ObjectUtils.equals(inFieldModel.getMetafieldId(), getPrimaryKeyMetafieldId())) {
                if (dm == DisplayMode.EDITABLE) {
                    Object value = inFieldModel.getValue();
                    if (value != null) {
                        cellHtml.append(
                                RenderUtils.renderFieldHidden(inFieldModel, value.toString())
                        );
                    }
                }
            } else if (dm == DisplayMode.EDITABLE) {
                cellHtml.append(_metafieldRenderer.renderCellField(inFieldModel));
            } else if (StringUtils.isNotEmpty(inLinked)) {
                // Link gets macros, then $pk, then the context path prefix; for example context
                // /app and "/user?id=$pk" with key 7 give "/app/user?id=7".
                String link = expandMacros(inLinked, inVao);
                if (inVao.getEntityPrimaryKey() != null) {
                    link = StringUtils.replace(link, "$pk", inVao.getEntityPrimaryKey().toString());
                }
                link = _requestContext.getContextPath() + link;
                String formattedFieldValue = _metafieldRenderer.writeField(inFieldModel);
                // Placeholder text keeps the anchor clickable when the formatted value is empty.
                if (StringUtils.isEmpty(formattedFieldValue)) {
                    formattedFieldValue = "unspecified";
                }
                cellHtml.append("<td>\n");
                // Only the href is HTML-escaped; the field text is inserted as writeField formats
                // it.
                cellHtml.append("<a href=\"").append(StringEscapeUtils.escapeHtml(link)).append("\">").append(formattedFieldValue).append("</a>\n");
                cellHtml.append("</td>\n");
            } else {
                cellHtml.append(_metafieldRenderer.renderCellField(inFieldModel));
            }
            return cellHtml.toString();
        }
    }


    /**
     * Merge the pre-created default fields with the the fields in the new row.
     *
     * @param inRowVao the new row
     * @param inNew for a newly added row
     *
     * @return the merged list
     */
    private List<TableColumn> mergeColumnElement(ValueObject inRowVao, boolean inNew) {
        // New list, same column objects; for existing rows each column's value is set from the
        // row's field of the same id.
        List<TableColumn> dataFields = new ArrayList<TableColumn>(_tableColumns.size());
        for (TableColumn column : _tableColumns) {
            String fieldId = column.getFieldId();
            if (!inNew) {
                column.setValue(inRowVao.getFieldValue(fieldId));
            }
            dataFields.add(column);
        }
        return dataFields;
    }


    /**
     * Use this to set the model's field elements for fields that show up in the table.
     * If this is not used, the table defaults to use all the fields in the first value object.
     * Each call completely replaces any earlier setting.
     *
     * @param inTableColumns the columns of the table; null or empty resets to the default columns
     */
    @Override
    public void setTableColumns(List inTableColumns) {
        // Null or empty input resets to null, so the next render rebuilds default columns from the
        // first row.
        if ((inTableColumns != null) && !inTableColumns.isEmpty()) {
            _tableColumns = inTableColumns;
        } else {
            _tableColumns = null;
        }
    }

    // Returns the live list, including defaults built during render.
    public List getTableColumns() {
        return _tableColumns;
    }

    @Override
    public void setLinkSubstutions(Map inLinkSubstutions) {
        _linkSubstutions = inLinkSubstutions;
    }

    @Override
    public void setActions(List inActions) {
        _actions = inActions;
    }

    public List getActions() {
        return _actions;
    }

    /**
     * Set the primary key field id.
     *
     * @param inPrimaryKey the field name/ qualified id of the primary key.  The format could be 'crew.user.id'
     */
    public void setPrimaryKey(String inPrimaryKey) {
        // String is parsed by MetafieldIdFactory into a MetafieldId, which replaces any earlier
        // key.
        this._primaryKey = MetafieldIdFactory.valueOf(inPrimaryKey);
    }

    public void setPrimaryKey(MetafieldId inPrimaryKey) {
        this._primaryKey = inPrimaryKey;
    }

    @Nullable
    public String getPrimaryKey() {
        // Qualified id of the stored key, or null when none was set.
        if (_primaryKey != null) {
            return _primaryKey.getQualifiedId();
        }
        return null;
    }

    public MetafieldId getPrimaryKeyMetafieldId() {
        return _primaryKey;
    }

    // Renders through the controller with the stored request context, so that context must be set
    // first.
    @Override
    @Nullable
    public String toString() {
        // Render via the controller.
        return RenderController.render(_requestContext, this);
    }

    @Override
    public void setHeadingRow(Heading inHeadingRow) {
        _headingRow = inHeadingRow;
    }

    public boolean isEditable() {
        return _editable;
    }

    @Override
    public void setEditable(boolean inEditable) {
        _editable = inEditable;

    }


    /**
     * This table supports pagination, simply by setting pagination params.
     *
     * @param inUsedPaginationStartIndex Starting row for the page
     * @param inPaginateMaxRows          The max rows per page
     * @param inPaginationTotalCount     the total row count
     */
    @Override
    public void setPagination(int inUsedPaginationStartIndex, int inPaginateMaxRows, int inPaginationTotalCount) {
        // Replaces both the total and the bounds; the start index and page size go into a new
        // QueryBounds.
        this._paginationTotalCount = inPaginationTotalCount;
        _bounds = new QueryBounds(inUsedPaginationStartIndex, inPaginateMaxRows);

    }

    public void setPagination(Bounded inBounded, int inTotalCount) {
        this._paginationTotalCount = inTotalCount;
        // Bounds are copied into a new QueryBounds together with the given total.
        this._bounds = new QueryBounds(inBounded);
    }

    // Exposed so custom generators and subclasses can read the same window used by the built-in
    // bar.
    protected Bounded getBounds() {
        return _bounds;
    }

    // Getter and setter pairs for the pluggable stages; setting a generator to null restores that
    // stage's built-in markup.
    public TableCellForActionsGenerator getTableCellForActionsGenerator() {
        return _tableCellForActionsGenerator;
    }

    public void setTableCellForActionsGenerator(TableCellForActionsGenerator inTableCellForActionsGenerator) {
        this._tableCellForActionsGenerator = inTableCellForActionsGenerator;
    }

    public TableCellActionsLinkGenerator getTableCellActionLinkGenerator() {
        return _tableCellActionLinkGenerator;
    }

    public void setTableCellActionLinkGenerator(TableCellActionsLinkGenerator inTableCellActionLinkGenerator) {
        this._tableCellActionLinkGenerator = inTableCellActionLinkGenerator;
    }

    public TableCellGenerator getTableCellGenerator() {
        return _tableCellGenerator;
    }

    public void setTableCellGenerator(TableCellGenerator inTableCellGenerator) {
        this._tableCellGenerator = inTableCellGenerator;
    }

    public TableHeadGenerator getTableHeadGenerator() {
        return _tableHeadGenerator;
    }

    public void setTableHeadGenerator(TableHeadGenerator inTableHeadGenerator) {
        this._tableHeadGenerator = inTableHeadGenerator;
    }

    public PaginationRowGenerator getPaginationRowGenerator() {
        return _paginationRowGenerator;
    }

    public void setPaginationRowGenerator(PaginationRowGenerator inPaginationRowGenerator) {
        this._paginationRowGenerator = inPaginationRowGenerator;
    }

    public TableRowGenerator getTableRowGenerator() {
        return _tableRowGenerator;
    }

    public void setTableRowGenerator(TableRowGenerator inTableRowGenerator) {
        this._tableRowGenerator = inTableRowGenerator;
    }

    public TableCellLinkGenerator getTableCellLinkGenerator() {
        return _tableCellLinkGenerator;
    }

    public void setTableCellLinkGenerator(TableCellLinkGenerator inTableCellLinkGenerator) {
        this._tableCellLinkGenerator = inTableCellLinkGenerator;
    }

    // Replaces the manager that filters and decorates action links.
    public void setTableCellActionsManager(TableCellActionsManager inTableCellActionsManager) {
        _tableCellActionsManager = inTableCellActionsManager;
    }

    protected Heading getHeadingRow() {
        return _headingRow;
    }

    protected int getPaginationTotalCount() {
        return _paginationTotalCount;
    }

    // Read by the default row generator to choose the row class.
    public boolean isSelectable() {
        return _selectable;
    }

    @Override
    public void setSelectable(boolean inSelectable) {
        _selectable = inSelectable;
    }

    // Valid only after renderPrepare has run in a render.
    protected FieldUsageRenderer getMetafieldRenderer() {
        return _metafieldRenderer;
    }

    protected WebRequestContext getRequestContext() {
        return _requestContext;
    }

    public TableRowsGenerator getTableRowsGenerator() {
        return _tableRowsGenerator;
    }

    public void setTableRowsGenerator(TableRowsGenerator inTableRowsGenerator) {
        _tableRowsGenerator = inTableRowsGenerator;
    }

    // Non-static inner class, so each instance belongs to a TableRenderer; it accepts every action
    // and changes nothing.
    public class DefaultTableCellActionsManager implements TableCellActionsManager {
        @Override
        public boolean shouldDisplayActionsLink(TableRenderer inTableRenderer, ClickElement inClickElement, ValueObject inVao) {
            return true;
        }

        @Override
        public void decorateClickElement(TableRenderer inTableRenderer, ClickElement inClickElement, ValueObject inVao) {
            // no op.
        }
    }

    // Each interface receives the renderer so an implementation can read its state through the
    // getters or fall back to its default methods.
    public interface TableCellGenerator {
        /**
         * Receives the column with the row value already loaded, the cell link after any link
         * generator, and the new-row flag.
         */
        String generateTableCell(TableRenderer inTableRenderer, FieldUsage inFieldModel, String inLinked, boolean inNew, ValueHolder inVao);
    }
    public interface TableCellLinkGenerator {
        /**
         * Called only for columns with a non-empty link; the returned string replaces the link
         * before the cell is built.
         */
        public String generateCellLink(TableRenderer inTableRenderer, String inCellLink, boolean inEditable, boolean inIsNew, ValueObject inRowVao);
    }

    public interface TableCellActionsLinkGenerator {
        /**
         * Gets the URL after macro and $pk expansion; the returned value is the one rendered.
         */
        String generateTableCellActionsLink(TableRenderer inTableRenderer, String inActionUrl, ValueObject inVao);
    }

    public interface TableCellForActionsGenerator {
        /**
         * Replaces the whole actions cell, so it must add its own td when it wants one.
         */
        public String generateTableCellForActions(TableRenderer inTableRenderer, ValueHolder inVao);
    }

    public interface TableCellActionsManager {
        /**
         * shouldDisplayActionsLink filters each action per row; decorateClickElement runs only for
         * shown actions, just before rendering.
         */
        boolean shouldDisplayActionsLink(TableRenderer inTableRenderer, ClickElement inClickElement, ValueObject inVao);

        void decorateClickElement(TableRenderer inTableRenderer, ClickElement inClickElement, ValueObject inVao);
    }

    public interface TableRowGenerator {
        /**
         * Replaces the entire tr, including the actions cell, for one row.
         */
        String generateTableRow(TableRenderer inTableRenderer, ValueHolder inRowVao, boolean inEditable, boolean inIsNew);
    }

    public interface PaginationRowGenerator {
        /**
         * Receives the full column count so the bar can span the table.
         */
        String generatePaginationRow(TableRenderer inTableRenderer, int inColumnCount);
    }

    public interface TableHeadGenerator {
        /**
         * Its output becomes the whole thead content; null is turned into an empty head.
         */
        public String generateTableHead(TableRenderer inTableRenderer);
    }

    public interface TableRowsGenerator {
        /**
         * Called only with a non-empty list; it must produce the markup for every row.
         */
        String generateTableRows(TableRenderer inTableRenderer, List inVaoSource);
    }


}
