/*
 * Renders an XML result set as an HTML list table: a JDOM element with "row" children, each
 * holding "field" children keyed by an "id" attribute. Callers set columns, actions, link macros,
 * primary key, pagination and the request through setters, then call render. render prepares a
 * field renderer, builds every body row first and only then the header, because the header reads
 * TableColumn objects that row generation has filled. Columns are shared, mutable state: each row
 * merges its XML values into the same TableColumn instances before their cells are written. Header
 * and pagination links carry the request's query key so the server can sort and page results that
 * span more than one page.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.GuiWidgetType;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldDictionaryAware;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.ValidationDataType;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.presentation.context.LocaleAware;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.util.MessageDictionary;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.query.common.api.Ordered;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.DateUtil;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.time.TimeUtils;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.Heading;
import com.talbero.framework.web.html.model.TableColumn;
import com.talbero.framework.web.util.OriginalRequestUrlStasher;
import com.talbero.framework.web.util.QueryKeyStasher;
import com.talbero.framework.web.util.WebUtils;
import com.talbero.security.presentation.UserCache;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.util.MessageResources;
import org.jdom.Element;
import org.jetbrains.annotations.Nullable;

@Deprecated
public class BizResponseRenderer implements LocaleAware, MetafieldDictionaryAware, RequestAware, AbstractTableRenderer {

    /**
     * First item index of the current page; passed unchanged to the pagination widget.
     */
    private int _paginationStart = 0;
    /**
     * Page size; the pagination bar is drawn only when this and the total count are both above
     * zero.
     */
    private int _paginationPageSize = 0;
    /**
     * Total number of items in the full result. When it exceeds the page size and the request has
     * a query key, column headers switch to server-side sort links.
     */
    private int _paginationTotalCount = 0;

    /** number of new rows to add to the listing when editing */
    protected static final int NUM_OF_NEW_ROWS = 5;
    /**
     * Kept only through its getter and setter; nothing in this class reads it while rendering.
     */
    private MessageResources _messageResources;
    /** xml data container */
    protected Element _xmlSource;
    /** action, links, columns */
    private List<ClickElement> _actions;
    /**
     * Column definitions in display order. Null means no columns were configured, and render then
     * derives them from the first XML row.
     */
    private List<TableColumn> _tableColumns;
    /** Editing state (on/off) */
    private boolean _editable = false;
    /**
     * Maps a macro name (written in links as "$" plus the name) to the field id whose row value
     * replaces it; see expandMacros.
     */
    private Map _linkSubstutions;
    /**
     * Field id of the primary key column. Its header is skipped, and its cell is written only as a
     * hidden input in editable rows.
     */
    private String _primaryKey;
    /**
     * When set, NUM_OF_NEW_ROWS blank editable rows are appended after the last data row.
     */
    protected boolean _moreRows;
    private HttpServletRequest _request;
    /** object which renders fields */
    protected FieldUsageRenderer _metafieldRenderer;
    protected IMetafieldDictionary _metafieldDictionary;
    /**
     * Optional heading drawn above the column headers, spanning the same column count as the
     * pagination bar.
     */
    private Heading _headingRow;
    private Locale _locale;
    private static final Logger LOGGER = Logger.getLogger(BizResponseRenderer.class);


    /**
     * All configuration arrives through setters; setXmlSource, setRequest, setMetafieldDictionary
     * and the columns should be in place before render runs.
     */
    public BizResponseRenderer() {
    }

    @Deprecated
    public void setXmlSource(Element inXmlSource) {
        // The element must hold the "row" children that render iterates. With no source set,
        // render's first access throws and the catch returns the error table.
        this._xmlSource = inXmlSource;
    }

    public HttpServletRequest getRequest() {
        return _request;
    }

    public WebRequestContext getWebRequestContext() {
        // Resolved again from the stored request on each call, so it reflects whatever request was
        // set last.
        return WebRequestContextFactory.getInstance().getWebRequestContext(_request);
    }

    public void setRequest(HttpServletRequest inRequest) {
        this._request = inRequest;
    }


    /**
     * Creates a new FieldUsageRenderer bound to the current request context. It runs at the start
     * of every render, so it replaces any renderer given to setMetafieldRenderer, and it must run
     * before any cell is generated.
     */
    protected void renderPrepare() {
        WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(getRequest());
        _metafieldRenderer = new FieldUsageRenderer(wrc);
    }

    /**
     * Builds the whole table from _xmlSource and the configured fields; the two parameters are not
     * read. Any exception inside the try replaces all partial output with a one-cell error table,
     * so the caller always gets a string.
     */
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        LOGGER.info("toHtmlTable: Starting construction of HTML table");
        long startTime = TimeUtils.getCurrentTimeMillis();
        renderPrepare();
        StringBuffer sb = new StringBuffer();
        try {
            Element rowElement;
            // Default columns come from the first row only; a field that appears only in later
            // rows gets no column.
            if (_tableColumns == null && _xmlSource.getChild("row") != null) {
                rowElement = _xmlSource.getChild("row");
                createDefaultColumnFieldIds(rowElement);
            }
            sb.append("<table border=\"0\" cellspacing=\"1\" cellpadding=\"3\" class=\"listTable\" width=\"100%\">");
            List rowList = _xmlSource.getChildren("row");
            if (rowList != null && !rowList.isEmpty()) {
                StringBuilder rowsHTML = new StringBuilder();
                rowElement = null;
                int rowCount = rowList.size();
                int j = 0;

                // Each row merges its values into the shared column objects and writes its cells
                // before the next row is read, so order matters.
                for (Object row : rowList) {
                    j++;
                    rowElement = (Element) row;
                    rowsHTML.append(generateTableRow(rowElement, _editable, false).toString());
                    // if more rows are requested, add empty editable rows
                    if (_moreRows && (rowCount == 1 || j == rowCount)) {
                        for (int i = 0; i < NUM_OF_NEW_ROWS; i++) {
                            rowsHTML.append(generateTableRow(rowElement, true, true).toString());
                        }
                    }
                }
                // Generate table headers once rows have been generated.
                if (rowElement != null) {
                    sb.append("<thead>");
                    StringBuffer tableHeaderRow = generateTableHeaderRow();
                    // A null header (no columns) leaves an empty thead rather than failing.
                    if (tableHeaderRow != null) {
                        sb.append(tableHeaderRow);
                    }
                    sb.append("</thead>");
                }
                sb.append("<tbody>");
                sb.append(rowsHTML.toString());
                sb.append("</tbody>");
            } else {
                sb.append("<thead>");
                // ObjectUtils.toString turns a null header buffer into an empty string here.
                sb.append(ObjectUtils.toString(generateTableHeaderRow()));
                sb.append("</thead>");
                sb.append(generateEmptyResultSetMessage().toString());
            }
            sb.append("</table>");
        } catch (Exception ex) {
            LOGGER.error("Exception caught in generateTableHtml file.", ex);
            sb = new StringBuffer();
            sb.append("<table border=\"0\" class=\"listTable\">");
            sb.append("<tr class=\"odd\"><td class=\"error\">Unable to render HTML: Unexpected exception: ")
                    .append(ex.getMessage()).append("</td></tr>");
            sb.append("</table>");
        }
        LOGGER.info(DateUtil.formElapsedTimeMsg(startTime, "toHtmlTable: time to build HTML table"));
        return sb.toString();
    }

    /**
     * Compose html for the table header row.
     *
     * @return String buffer or null on error.
     */
    @Nullable
    protected StringBuffer generateTableHeaderRow() {
        // Both checks return null instead of an empty row so callers can tell that no columns
        // exist.
        if (_tableColumns == null) {
            LOGGER.error("generateTableHeaderRow(): Can't find _tableColumns.");
            return null;
        }
        if (_tableColumns.size() < 1) {
            LOGGER.error("generateTableHeaderRow(): No columns set in _tableColumns.");
            return null;
        }
        // for each field add a header cell and compose
        StringBuffer sb = new StringBuffer();
        // determine column count to span heading rows
        int colCount = _tableColumns.size();
        // The extra column holds the action links, so spanning rows cover it too. The count
        // includes hidden and primary key columns, which the loop below skips, so a heading can
        // span more cells than the header row draws.
        if (_actions != null && !_actions.isEmpty()) {
            colCount += 1;
        }

        if (_headingRow != null) {
            HeadingTableRowRenderer headingRenderer = new HeadingTableRowRenderer(_headingRow, colCount);
            RenderController.render(sb, headingRenderer, getRequest(), _headingRow);
        }

        // Generate pagination bar if a page size and a total count are known
        if (_paginationPageSize > 0 && _paginationTotalCount > 0) {
            sb.append(generatePaginationWidget(colCount));
        }

        sb.append("<tr class=\"colHeaderRow\">\n");

        // server side sort is used if total list size is larger than the page size and the request has a query key
        String queryKey = QueryKeyStasher.findQueryKey(getRequest());
        // Example: total 120 with page size 25 and a query key present gives server sort; total 20
        // with page size 25 leaves client-side "sortable" headers. With no pagination set both
        // values are 0, and 0 > 0 is false.
        boolean isServerSideSort = _paginationTotalCount > _paginationPageSize && StringUtils.isNotEmpty(queryKey);

        MetafieldId primarySortFieldId = null;
        boolean primarySortAscending = true;
        if (isServerSideSort) {
            UserCache userCache = WebUtils.lookupUserCache(getRequest());
            if (userCache != null) {
                // Only the first ordering of the stored query decides which column shows the
                // direction arrow. A missing cache, query or ordering leaves no arrow.
                Ordered query = userCache.getQuery(queryKey);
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

        // outer loop for each field
        for (TableColumn column : _tableColumns) {
            DisplayMode visability = column.getDisplayMode();
            String fieldId = column.getFieldId();
            // skip hidden columns and primary key
            if (visability == DisplayMode.HIDDEN || StringUtils.equals(fieldId, _primaryKey)) {
                continue;
            }
            if (column.getElement() == null) {
                LOGGER.warn("generateTableHeaderRow: unexpected null value - fieldElement<" + column.getElement() + ">");
            }

            // Labels come from the metafield dictionary; see getLocalizedColumnName for how dotted
            // ids are combined.
            String label = getLocalizedColumnName(fieldId);

            if (isServerSideSort) {
                sb.append("<th class=\"serverSortable\"");
                if (column.isSortable()) {
                    // set up server side sort when clicking on col header
                    String link = null;

                    // Uses the stashed original URL when the current request was forwarded, so
                    // sorting reloads the page the user actually requested.
                    if (OriginalRequestUrlStasher.hasOriginalUrl(getRequest())) {
                        link = OriginalRequestUrlStasher.getOriginalUrl(getRequest());
                    } else {
                        link = WebUtils.getRequestString(getRequest());
                    }
                    // addParmToRequestString is applied to both queryKey and orderBy, so the
                    // server can find the cached query and the column to reorder by.
                    link = WebUtils.addParmToRequestString(link, "queryKey", queryKey);
                    link = WebUtils.addParmToRequestString(link, "orderBy", fieldId);
                    // The URL is first escaped for a JavaScript string literal and then for the
                    // HTML attribute that contains the script, in that order.
                    sb.append(" onclick=\"go('").append(StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(link))).append("')\"");
                }
                sb.append(">\n");
                sb.append(label); // column caption
                // indicate the current sort direction
                if (primarySortFieldId != null && primarySortFieldId.equals(MetafieldIdFactory.valueOf(fieldId))) {
                    sb.append("<img src=\"../../common/images/");
                    sb.append(primarySortAscending ? "sortAscending.gif" : "sortDescending.gif");
                    sb.append("\" />");
                }
                // Also emits a plain anchor with the same sort URL and an id equal to the field
                // id; only HTML escaping applies because it sits in an href.
                if (column.isSortable()) {
                    String link = null;
                    if (OriginalRequestUrlStasher.hasOriginalUrl(getRequest())) {
                        link = OriginalRequestUrlStasher.getOriginalUrl(getRequest());
                    } else {
                        link = WebUtils.getRequestString(getRequest());
                    }
                    link = WebUtils.addParmToRequestString(link, "queryKey", queryKey);
                    link = WebUtils.addParmToRequestString(link, "orderBy", fieldId);
                    sb.append("<a id=\"").append(fieldId).append("\"");
                    sb.append(" href=\"").append(StringEscapeUtils.escapeHtml(link)).append("\" ></a>");
                }
                sb.append("</th>\n");
            } else {
                sb.append("<th class=\"sortable\">\n");
                sb.append(label);
                sb.append("</th>\n");
            }
        }
        // add heading cells for each action
        sb.append(generateTableHeaderCellForActions().toString());

        // end row
        sb.append("</tr>\n");
        return sb;
    }

    @Nullable
    protected StringBuffer generateTableRow(Element inRowElement, boolean inEditable, boolean inIsNew) {
        // Same null and empty column checks as the header. render calls toString on the result, so
        // a null here ends in the error table.
        if (_tableColumns == null) {
            LOGGER.error("generateTableHeaderRow(): Can't find _tableColumns.");
            return null;
        }
        if (_tableColumns.size() < 1) {
            LOGGER.error("generateTableHeaderRow(): No columns set in _tableColumns.");
            return null;
        }

        // start row
        StringBuffer sb = new StringBuffer();
        sb.append("<tr class=\"odd\">\n");

        // generate a ValueObject for the string substitution
        ValueObject vao = createRowValueObject(inRowElement);

        // merge xml data with column definitions
        List<TableColumn> dataFields = mergeColumnElement(inRowElement, inIsNew);

        // for each field add a cell and compose
        for (TableColumn column : dataFields) {
            // Hidden columns keep their mode. Every other column is reset on each row, so an
            // editable row followed by a read-only row renders correctly.
            if (column.getDisplayMode() != DisplayMode.HIDDEN) {
                column.setDisplayMode(inEditable ? DisplayMode.EDITABLE : DisplayMode.VIEW_ONLY);
            }
            StringBuffer cellHtml = generateTableCellHtml(column, column.getLinked(), inIsNew, vao);
            sb.append(cellHtml.toString());
        }
        // generate cells for each defined action
        StringBuffer actions = generateTableCellForActions(vao);
        sb.append(actions.toString());
        // end row
        sb.append("</tr>\n");
        return sb;
    }

    /**
     * Writes one cell holding every action link for the row, or nothing when there are no actions.
     */
    protected StringBuffer generateTableCellForActions(ValueObject inVao) {
        StringBuffer sb = new StringBuffer();
        if (_actions != null && !_actions.isEmpty()) {
            sb.append("<td class=\"noteCol\">");

            for (ClickElement action : _actions) {
                sb.append("&nbsp;");
                String actionURL = action.getDestinationPage();
                // Macros are expanded before $pk is replaced. Example: substitutions {"orderId" ->
                // "order.id"}, URL "/view?id=$orderId" and a row value "42" for order.id give
                // "/view?id=42".
                actionURL = expandMacros(actionURL, inVao);
                if (inVao.getEntityPrimaryKey() != null) {
                    actionURL = StringUtils.replace(actionURL, "$pk", inVao.getEntityPrimaryKey().toString());
                }
                // Saves the original URL.
                String stashPath = action.getDestinationPage();
                // Replace the clickelement url.
                action.setDestinationPage(actionURL);
                // Render the clickelement html.
                RenderController.renderClickElement(sb, action, _request);
                // Restore the original clickelement url so that it is available when rendering the next row.
                action.setDestinationPage(stashPath);
            }
            sb.append("</td>\n");
        }
        return sb;
    }

    /**
     * expandMacros
     *
     * @param inString string to have macros substituted
     * @param inVao    user data for the current row
     * @return String with substitutions made
     */
    protected String expandMacros(String inString, ValueObject inVao) {
        String resultStr = inString;
        if (_linkSubstutions != null) {
            for (Object keyObject : _linkSubstutions.keySet()) {
                String key = (String) keyObject;
                String fieldId = (String) _linkSubstutions.get(key);
                String value = inVao.getFieldAsString(fieldId);
                if (StringUtils.isNotEmpty(value)) {
                    resultStr = StringUtils.replace(resultStr, "$" + key, value);
                } else {
                    LOGGER.error("expandMacros: unknown key " + key);
                }
            }
        }
        return resultStr;
    }

    /**
     * Paired with generateTableCellForActions, so each row has as many cells as the header.
     */
    protected StringBuffer generateTableHeaderCellForActions() {
        StringBuffer sb = new StringBuffer();
        if (_actions != null && !_actions.isEmpty()) {
            sb.append("<th>&nbsp;</th>\n");
        }
        return sb;
    }

    protected StringBuffer generateEmptyResultSetMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("<tr>\n");
        // Spans the configured column count, or 1 when no columns exist. The action column is not
        // counted here.
        sb.append("<td class=\"odd\" colspan=\"").append(_tableColumns == null ? 1 : _tableColumns.size()).append("\">\n");
        sb.append("No items to display.</td>\n");
        sb.append("</tr>\n");
        return sb;
    }

    /**
     * Makes one VIEW_ONLY column per "field" child of the given row, in document order, using each
     * field's id attribute. Existing columns are logged but still replaced.
     */
    protected void createDefaultColumnFieldIds(Element inRowElement) {
        if (_tableColumns != null) {
            LOGGER.error("createDefaultColumnFieldIds called when column fields already set.");
        }
        List<Element> fieldList = inRowElement.getChildren("field");
        _tableColumns = new ArrayList<TableColumn>(fieldList.size());
        for (Element fieldElement : fieldList) {
            if (fieldElement == null) {
                LOGGER.warn("createDefaultColumnFieldIds: unexpected null value for fieldElement");
                continue;
            }
            String id = fieldElement.getAttributeValue("id");
            TableColumn tc = new TableColumn(id, _metafieldDictionary, DisplayMode.VIEW_ONLY);
            _tableColumns.add(tc);
        }
    }

    /**
     * Writes one body cell for a column. A new row first has its value blanked. The primary key
     * column becomes a hidden input when editable and otherwise writes nothing. Editable columns
     * go to the field renderer. Read-only columns become a link when a link template is set, or go
     * to the field renderer with date handling.
     */
    protected StringBuffer generateTableCellHtml(FieldUsage inFieldModel, String inLinked, boolean inNew, ValueObject inVao) {
        if (inNew) {
            // reset value in field state
            inFieldModel.setValue("");
        }

        DisplayMode displayMode = inFieldModel.getDisplayMode();

        // ----- WRITE HIDDEN FIELD INFORMATION FOR ID
        StringBuffer cellHtml = new StringBuffer();
        if (StringUtils.equals(inFieldModel.getFieldId(), _primaryKey)) {
            if (displayMode == DisplayMode.EDITABLE) {
                // getValue().toString() expects a non-null value. In new rows it is the empty
                // string set above.
                cellHtml.append(RenderUtils.renderFieldHidden(inFieldModel, inFieldModel.getValue().toString()));
            }
        } else if (displayMode == DisplayMode.EDITABLE) {
            cellHtml.append(_metafieldRenderer.renderCellField(inFieldModel));
        } else {
            // ----- WRITE OUT THE FIELD

            if (StringUtils.isNotEmpty(inLinked)) {
                String link = inLinked;
                link = expandMacros(link, inVao);
                if (inVao.getEntityPrimaryKey() != null) {
                    link = StringUtils.replace(link, "$pk", inVao.getEntityPrimaryKey().toString());
                }
                // Link templates are relative to the web application, so the context path is
                // prefixed after macro expansion.
                link = _request.getContextPath() + link;
                String formattedFieldValue = _metafieldRenderer.writeField(inFieldModel);
                if (StringUtils.isEmpty(formattedFieldValue)) {
                    // Gives the anchor visible text when the formatted value is empty, so the link
                    // can still be clicked.
                    formattedFieldValue = "unspecified";
                }
                cellHtml.append("<td>\n");
                cellHtml.append("<a href=\"").append(StringEscapeUtils.escapeHtml(link)).append("\">").append(formattedFieldValue).append("</a>\n");
                cellHtml.append("</td>\n");
            } else {
                ValidationDataType validationType = _metafieldDictionary.findFieldValidationDataType(inFieldModel.getMetafieldId());
                // A field counts as a date if either its validation type or its widget type is
                // date, date-time or time.
                if (validationType == ValidationDataType.DATE || validationType == ValidationDataType.DATE_TIME
                        || validationType == ValidationDataType.TIME ||
                        inFieldModel.getWidgetType() == GuiWidgetType.DATE || inFieldModel.getWidgetType() == GuiWidgetType.DATE_TIME
                        || inFieldModel.getWidgetType() == GuiWidgetType.TIME) {

                    Object v = inFieldModel.getValue();
                    if (v != null && StringUtils.isNotEmpty(v.toString())) {
                        if (!(v instanceof Date)) {
                            try {
                                // Uses the JVM default locale and default date-time style. A
                                // string in another format fails to parse, is logged, and is
                                // rendered as the original string.
                                Date date = DateFormat.getDateTimeInstance().parse(v.toString());
                                inFieldModel.setValue(date);
                            } catch (ParseException pe) {
                                LOGGER.error("Cannot parse the date passed in as a string", pe);
                            }
                        }
                    }
                    cellHtml.append(_metafieldRenderer.renderCellField(inFieldModel));
                    // restore the original non-date value after rendering
                    if (v != null && !(v instanceof Date)) {
                        inFieldModel.setValue(v);
                    }
                } else {
                    cellHtml.append(_metafieldRenderer.renderCellField(inFieldModel));
                }
            }

        }
        return cellHtml;
    }

    /**
     * Build the localized column label for a field id; each dot-separated part is localized
     * and the parts are joined with '-'.
     *
     * @param inFieldId field id
     * @return localized label, or the raw field id if no label was found
     */
    protected String getLocalizedColumnName(String inFieldId) {
        StringBuffer label = new StringBuffer();
        int indexStartOfId = 0;
        int indexOfDot = inFieldId.indexOf('.', indexStartOfId);
        // The test is > 0, so a dot at index 0 ends the scan and the whole remaining string is
        // looked up as one id.
        while (indexOfDot > 0) {
            String metafieldId = inFieldId.substring(indexStartOfId, indexOfDot);
            appendLocalizedLabel(metafieldId, label);
            indexStartOfId = indexOfDot + 1;
            indexOfDot = inFieldId.indexOf('.', indexStartOfId);
        }

        appendLocalizedLabel(inFieldId.substring(indexStartOfId), label);

        if (label.length() == 0) {
            LOGGER.error("getLocalizedColumnName: Unable to find label for fieldId=" +
                    inFieldId + " Returning raw fieldId.");
            return inFieldId;
        }
        return label.toString();
    }

    /**
     * Looks up the short label key for the id and resolves it in the current request context. A
     * dash is added only between labels that actually resolved.
     */
    private void appendLocalizedLabel(String inMetafieldId, StringBuffer inLabel) {
        PropertyKey labelKey = _metafieldDictionary.findFieldShortLabelKey(MetafieldIdFactory.valueOf(inMetafieldId));
        String localizedFieldName = MessageDictionary.getMessage(getWebRequestContext(), labelKey);
        if (localizedFieldName != null) {
            if (inLabel.length() > 0)
                inLabel.append('-');
            inLabel.append(localizedFieldName);
        } else {
            LOGGER.error("appendLocalizedLabel: can not resolve label = " + labelKey);
        }
    }

    /**
     * Populate the fieldElements with the data found in columns and the row element.
     *
     * @param inRowElement row element
     * @param inNew        set if this is the new row added to the bottom
     * @return List of TableColumn's containing the correct data
     */
    protected List<TableColumn> mergeColumnElement(Element inRowElement, boolean inNew) {
        // Mutates and returns the configured column objects themselves rather than copies; callers
        // see the changes in _tableColumns.
        List<TableColumn> dataFields = new ArrayList<TableColumn>(_tableColumns.size());
        for (TableColumn column : _tableColumns) {
            String fieldId = column.getFieldId();
            Element elem = findFieldDataElement(fieldId, inRowElement);
            if (elem != null) {
                // Text is copied only for existing rows. For new rows generateTableCellHtml clears
                // the value instead, so the previous row's value never shows.
                column.setElement(elem);
                if (!inNew) {
                    column.setValue(elem.getText());
                }
            } else {
                LOGGER.error("Column " + fieldId + " not found in Xml data.");
                // A column absent from this row gets a null value but keeps the element set by an
                // earlier row.
                column.setValue(null);
            }
            dataFields.add(column);
        }
        return dataFields;
    }

    /**
     * @param inFieldId    field id
     * @param inRowElement row element
     * @return Element or null
     */
    @Nullable
    protected Element findFieldDataElement(String inFieldId, Element inRowElement) {
        // Linear scan by id attribute. When ids are duplicated, the first matching field wins.
        List<Element> elemList = inRowElement.getChildren("field");
        for (Element fieldElement : elemList) {
            String id = fieldElement.getAttributeValue("id");
            if (StringUtils.equals(id, inFieldId)) {
                return fieldElement;
            }
        }
        return null;
    }

    /**
     * Construct a parameter objects from the data in the passed row element.
     *
     * @param inRowElement row element
     * @return ValueObject representing this row
     */
    protected ValueObject createRowValueObject(Element inRowElement) {

        ValueObject vao = new ValueObject("?");
        // A row without a "primary-key" attribute leaves the key null, and the $pk replacement is
        // then skipped in links and actions.
        String id = inRowElement.getAttributeValue("primary-key");
        vao.setEntityPrimaryKey(id);

        List<Element> elemList = inRowElement.getChildren("field");
        // Every field of the row is copied, including ones with no configured column, so macros
        // can refer to fields that are not displayed.
        for (Element fieldElement : elemList) {
            String fid = fieldElement.getAttributeValue("id");
            vao.setFieldValue(fid, fieldElement.getText());
        }
        return vao;
    }

    protected List getActions() {
        return _actions;
    }

    protected Heading getHeadingRow() {
        return _headingRow;
    }

    protected Map getLinkSubstutions() {
        return _linkSubstutions;
    }

    protected FieldUsageRenderer getMetafieldRenderer() {
        return _metafieldRenderer;
    }

    protected List getTableColumns() {
        return _tableColumns;
    }

    protected Element getXmlSource() {
        return _xmlSource;
    }

    protected void setMetafieldRenderer(FieldUsageRenderer inMetafieldRenderer) {
        this._metafieldRenderer = inMetafieldRenderer;
    }


    protected void setPaginationPageSize(int inPaginationPageSize) {
        this._paginationPageSize = inPaginationPageSize;
    }

    protected void setPaginationStart(int inPaginationStart) {
        this._paginationStart = inPaginationStart;
    }

    protected void setPaginationTotalCount(int inPaginationTotalCount) {
        this._paginationTotalCount = inPaginationTotalCount;
    }

    /**
     * An empty list is stored as null, so render treats it like no columns and builds defaults
     * from the XML.
     */
    public void setTableColumns(List inTableColumns) {
        if (inTableColumns == null || inTableColumns.isEmpty()) {
            _tableColumns = null;
        } else {
            _tableColumns = inTableColumns;
        }
    }

    public void setLinkSubstutions(Map inLinkSubstutions) {
        this._linkSubstutions = inLinkSubstutions;
    }

    public void setActions(List inActions) {
        this._actions = inActions;
    }

    public void setPrimaryKey(String inPrimaryKey) {
        this._primaryKey = inPrimaryKey;
    }

    public void showMoreRows(boolean inMoreRows) {
        this._moreRows = inMoreRows;
    }


    @Nullable
    public String toString() {
        // Output is produced by RenderController for this object and the stored request.
        return RenderController.render(this, _request);
    }

    public void setHeadingRow(Heading inHeadingRow) {
        this._headingRow = inHeadingRow;
    }

    public Locale getLocale() {
        return _locale;
    }

    public void setLocale(Locale inLocale) {
        _locale = inLocale;
    }

    public MessageResources getMessageResources() {
        return _messageResources;
    }

    public void setMessageResources(MessageResources inMessageResources) {
        _messageResources = inMessageResources;
    }


    public boolean isEditable() {
        return _editable;
    }

    public void setEditable(boolean inEditable) {
        _editable = inEditable;
    }


    public IMetafieldDictionary getMetafieldDictionary() {
        return _metafieldDictionary;
    }

    public void setMetafieldDictionary(IMetafieldDictionary inMetafieldDictionary) {
        this._metafieldDictionary = inMetafieldDictionary;
    }

    /**
     * All three values drive the pagination bar and decide between server-side and client-side
     * sort headers.
     */
    public void setPagination(int inStart, int inMaxPerPage, int inTotalCount) {
        _paginationStart = inStart;
        _paginationPageSize = inMaxPerPage;
        _paginationTotalCount = inTotalCount;

    }

    /**
     * Produces a full-width header row holding the pagination links. The base URL is the stashed
     * original URL or the current request string.
     */
    protected String generatePaginationWidget(int inColCount) {
        StringBuffer sb = new StringBuffer();
        // If results are paginated generate pagination links at the top of the table
        sb.append("<tr class=\"paginationBar\"><th colspan=\"").append(inColCount).append("\" style=\"font-size: 10px\">");

        String path = null;
        if (OriginalRequestUrlStasher.hasOriginalUrl(getRequest())) {
            path = OriginalRequestUrlStasher.getOriginalUrl(getRequest());
        } else {
            path = WebUtils.getRequestString(getRequest());
        }

        // remove the orderBy parameter from the pagination links
        path = WebUtils.removeParmFromRequestString(path, "orderBy");
        String queryKey = QueryKeyStasher.findQueryKey(getRequest());

        path = WebUtils.addParmToRequestString(path, "queryKey", queryKey);

        PaginationWidgetRenderer paginationRenderer = new PaginationWidgetRenderer(_paginationStart, _paginationPageSize, _paginationTotalCount, path);
        RenderController.render(sb, paginationRenderer, getRequest(), null);
        sb.append("</th></tr>");
        return sb.toString();
    }

    protected int getPaginationStart() {
        return _paginationStart;
    }

    protected int getPaginationPageSize() {
        return _paginationPageSize;
    }

    protected int getPaginationTotalCount() {
        return _paginationTotalCount;
    }

    protected String getPrimaryKey() {
        return _primaryKey;
    }

    public void setQueryResult(QueryResult inQueryResult) {
        // Query results are not accepted; data must come through setXmlSource.
        LOGGER.error("setQueryResult(): Not supported.");
    }

    public void setSelectable(boolean inSelectable) {
        LOGGER.warn("setSelectable: Not supported.");
    }

}
