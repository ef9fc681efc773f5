/*
 * Renders the table widgets with a StandAloneTestWebRequestContext for admin, so labels come from
 * ApplicationResources in the US locale. The rows are two countries built in setUp, one with a
 * comma in its name. Some tests replace the global WebRequestContextFactory instance; setUp saves
 * the one registered before and tearDown puts it back, so later tests see the same factory.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.query.common.impl.QueryResultImpl;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.web.context.StandAloneTestWebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.ClickElementAppearance;
import com.talbero.framework.web.html.model.Heading;
import com.talbero.framework.web.html.model.StandardButton;
import com.talbero.framework.web.html.model.TableColumn;
import com.talbero.framework.web.taglibs.bizresponse.TableTag;
import com.talbero.framework.web.util.MockWebRequestContext;
import com.talbero.framework.web.util.MockPageContext;
import com.talbero.framework.web.util.QueryKeyStasher;
import com.talbero.framework.web.util.WebUserInfoBase;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

import org.apache.commons.lang.StringUtils;
import org.jdom.input.SAXBuilder;

/**
 * The list renderers with the application's texts: a page of rows with row actions, its paging
 * bar, the CSV export, the XML-fed BizResponseRenderer, and the table tag that drives them.
 */
public class TableRenderersTest extends TestCase {

    protected void setUp() {
        try {
            // If getInstance throws IllegalStateException, null is kept and is set back in
            // tearDown.
            _registeredFactory = WebRequestContextFactory.getInstance();
        } catch (IllegalStateException none) {
            _registeredFactory = null;
        }
        _context = new StandAloneTestWebRequestContext("admin");
        _rows = new ArrayList<ValueObject>();
        for (String name : new String[]{"France", "Peru, Rep. of"}) {
            ValueObject vao = new ValueObject("RefCountry");
            // Primary keys follow the row order: France 1, Peru 2.
            vao.setEntityPrimaryKey(Long.valueOf(_rows.size() + 1));
            vao.setFieldValue("cntryName", name);
            _rows.add(vao);
        }
    }

    protected void tearDown() {
        WebRequestContextFactory.setInstance(_registeredFactory);
    }

    public void testTableRendererPagesAndConfirmsRowActions() {
        TableRenderer renderer = new TableRenderer();
        // The asserts read these as start 10, page size 2 and total 25. That gives page 10/2+1 =
        // 6, pages ceil(25/2) = 13, and a previous start of 10-2 = 8.
        renderer.setQueryResult(new QueryResultImpl(_rows, 10, 2, 25, null));
        renderer.setTableColumns(Arrays.asList(column()));
        ClickElement delete = new ClickElement(ClickElementAppearance.HYPERLINK);
        StandardButton.resetFromStandardButton(delete, "delete");
        // $pk is replaced by the row's primary key, so Peru's link gets pk=2.
        delete.setDestinationPage("/country.do?pk=$pk");
        // The confirm key's text, Delete, goes into a confirm() that guards the navigation.
        delete.setConfirmMessageResourceKey("LABEL_BUTTON_DELETE");
        renderer.setActions(Arrays.asList(delete));
        String s = RenderController.render(_context, renderer);
        assertTrue(s, s.contains("<a href=\"/mock/page.do?start=8\" target=\"_top\"><img src=\"../../common/images/buttons/pagination/previousPage.gif\""));
        assertTrue(s, s.contains("Page 6 of 13"));
        // The action column gets an empty header cell after the data columns.
        assertTrue(s, s.contains("<th class=\"sortable\">\nCountry</th>\n<th>&nbsp;</th>\n</tr>\n</thead>"));
        // Each shown value is also written as a hidden value(field) input in its cell.
        assertTrue(s, s.contains("<td><input type=\"hidden\" name=\"value(cntryName)\" value=\"France\" />France</td>\n<td class=\"noteCol\">&nbsp;<a href=\"#\""));
        // cancelling the confirmation stops the click before it navigates
        assertTrue(s, s.contains(" onclick=\"if (!confirm('Delete')) return false;document.location.href='/mock/country.do?pk=2';return false;\""));
    }

    public void testPaginationOnFirstPage() {
        // Start 0, page size 10 and 25 items give Page 1 of 3. First and previous are disabled,
        // next starts at 10, and last at (3-1)*10 = 20.
        String s = RenderController.render(_context, new PaginationWidgetRenderer(0, 10, 25, "/list.do"));
        assertEquals("<div align=\"right\" class=\"pageHolder\">\n"
                + "<img src=\"../../common/images/buttons/pagination/firstPage_disabled.gif\" width=\"14\" height=\"14\" border=\"0\" class=\"first\"/>"
                + "<img src=\"../../common/images/buttons/pagination/previousPage_disabled.gif\" width=\"14\" height=\"14\" border=\"0\" class=\"prev\"/>Page 1 of 3\n"
                + "<a href=\"/list.do?start=10\" target=\"_top\"><img src=\"../../common/images/buttons/pagination/nextPage.gif\" width=\"14\" height=\"14\" tip=\"Next page\" border=\"0\" class=\"next\"/></a>"
                + "<a href=\"/list.do?start=20\" target=\"_top\"><img src=\"../../common/images/buttons/pagination/lastPage.gif\" width=\"14\" height=\"14\" tip=\"Last page\" border=\"0\" class=\"last\"/></a>"
                + "&nbsp;25 items found</div>", s);
    }

    public void testExportQuotesCommas() {
        ExportRenderer renderer = new ExportRenderer();
        renderer.setQueryResult(new QueryResultImpl(_rows));
        renderer.setColumns(Arrays.asList(column()));
        // Each field is followed by a comma, so every line ends with one, and a value containing a
        // comma is quoted.
        assertEquals("Country,\nFrance,\n\"Peru, Rep. of\",\n", RenderController.render(_context, renderer));
        // a label is quoted like a value, so the header keeps the rows' column count
        MockWebRequestContext mock = new MockWebRequestContext();
        // A label key with a comma and quotes checks the quoting of headers.
        mock.getIMetafieldDictionary().findMetafield(MetafieldIdFactory.valueOf("cntrOwner")).setLabelKeys(PropertyKeyFactory.valueOf("Owner, \"main\""), null);
        renderer.setWebRequestContext(mock);
        renderer.setColumns(Arrays.asList(new TableColumn("cntrOwner", mock.getIMetafieldDictionary(), DisplayMode.VIEW_ONLY)));
        // The quotes inside are doubled and the whole label is quoted.
        assertEquals("\"Owner, \"\"main\"\"\",\n", renderer.renderColumnHeaders());
    }

    public void testBizResponseShowsSortArrowAndAddsBlankRowsAfterTheLastRow() throws Exception {
        // The factory hands out this test context; tearDown puts back the earlier one.
        WebRequestContextFactory.setInstance(MockPageContext.factoryOf(_context));
        DomainQuery query = new DomainQuery("RefCountry");
        query.addDqOrdering(Ordering.desc(MetafieldIdFactory.valueOf("cntryName")));
        // The descending query is added to the session's recent queries and its key stashed on the
        // request; the sort arrow below follows its ordering.
        QueryKeyStasher.stashQueryKey(_context, WebUserInfoBase.lookupSessionUserInfo(_context.getRequest().getSession()).addToRecentQueries(query));
        BizResponseRenderer renderer = new BizResponseRenderer();
        renderer.setXmlSource(new SAXBuilder().build(new StringReader("<rows><row primary-key='1'><field id='cntryName'>France</field></row>"
                + "<row primary-key='2'><field id='cntryName'>Peru</field></row></rows>")).getRootElement());
        renderer.setPagination(0, 1, 2);
        // showMoreRows adds blank input rows after the data rows.
        renderer.showMoreRows(true);
        String s = RenderController.render(_context, renderer);
        assertTrue(s, s.contains("<th class=\"serverSortable\">\nCountry<img src=\"../../common/images/sortDescending.gif\" /></th>"));
        String blankRow = "<tr class=\"odd\">\n<td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(cntryName)\" /></td>\n</tr>\n";
        // Five blank rows follow Peru's row inside tbody.
        assertTrue(s, s.contains("value=\"Peru\" />Peru</td>\n</tr>\n" + blankRow + blankRow + blankRow + blankRow + blankRow + "</tbody>"));
    }

    public void testTableRendererHidesHiddenColumnsEscapesLinksAndShowsEmptyResults() {
        // An ampersand and quotes in the value check escaping in the link built from it.
        _rows.get(1).setFieldValue("cntryName", "Smith & \"Sons\"");
        TableRenderer renderer = new TableRenderer();
        renderer.setQueryResult(new QueryResultImpl(_rows));
        renderer.setTableColumns(Arrays.asList(new TableColumn("cntryName", _context.getIMetafieldDictionary(), DisplayMode.VIEW_ONLY, "/country.do?name=$name", false),
                new TableColumn("cntryCode", _context.getIMetafieldDictionary(), DisplayMode.HIDDEN)));
        // $name in the column link is filled from the row's cntryName.
        renderer.setLinkSubstutions(Collections.singletonMap("name", "cntryName"));
        String s = RenderController.render(_context, renderer);
        // The ampersand and quotes are HTML-escaped in the href, not URL-encoded.
        assertTrue(s, s.contains("<a href=\"/mock/country.do?name=Smith &amp; &quot;Sons&quot;\">"));
        // A HIDDEN column still writes its hidden input, in a cell styled display:none; the rows
        // have no cntryCode, so the value is empty.
        assertTrue(s, s.contains("</a>\n</td>\n<td style=\"display:none\"><input type=\"hidden\" name=\"value(cntryCode)\" value=\"\" /></td></tr>"));
        // A second render with the same renderer must still leave out the hidden column's header.
        s = RenderController.render(_context, renderer);
        assertFalse(s, s.contains("Country Code"));

        renderer = new TableRenderer();
        renderer.setQueryResult(new QueryResultImpl(new ArrayList<ValueObject>()));
        s = RenderController.render(_context, renderer);
        // With no rows, the resource text No items to display is shown.
        assertTrue(s, s.contains("No items to display."));
    }

    public void testBizResponseHidesHiddenColumnsLeavesMissingFieldsEmptyAndShowsEmptyResults() throws Exception {
        WebRequestContextFactory.setInstance(MockPageContext.factoryOf(_context));
        BizResponseRenderer renderer = new BizResponseRenderer();
        renderer.setXmlSource(new SAXBuilder().build(new StringReader("<rows><row primary-key='1'><field id='cntryName'>France</field><field id='cntryCode'>FR</field></row>"
                + "<row primary-key='2'><field id='cntryName'>Peru</field></row></rows>")).getRootElement());
        renderer.setTableColumns(Arrays.asList(column(), new TableColumn("cntryCode", _context.getIMetafieldDictionary(), DisplayMode.HIDDEN)));
        String s = RenderController.render(_context, renderer);
        assertFalse(s, s.contains("Country Code"));
        // Peru's row has no cntryCode field, so its hidden input stays empty.
        assertTrue(s, s.contains("Peru</td>\n<td style=\"display:none\"><input type=\"hidden\" name=\"value(cntryCode)\" value=\"\" /></td></tr>"));

        renderer = new BizResponseRenderer();
        // An empty rows element is treated like an empty result.
        renderer.setXmlSource(new SAXBuilder().build(new StringReader("<rows/>")).getRootElement());
        s = RenderController.render(_context, renderer);
        assertTrue(s, s.contains("No items to display."));
    }

    public void testReusedTableTagDropsTheHeadingOfTheEarlierTable() throws Exception {
        WebRequestContextFactory.setInstance(MockPageContext.factoryOf(_context));
        MockPageContext page = new MockPageContext(_context.getRequest());
        TableTag table = new TableTag();
        table.setPageContext(page);
        table.setBizResponse(new SAXBuilder().build(new StringReader("<rows><row primary-key='1'><field id='cntryName'>France</field></row></rows>")));
        table.addHeadingRow(new Heading("LABEL_APPLICATION_TITLE", new ArrayList()));
        table.addColumn(column());
        // Each doEndTag writes a table to the page output.
        table.doEndTag();
        table.addColumn(column());
        // The heading row added before the first table must not carry over to the second, so
        // tableTitleRow appears once in the combined output.
        table.doEndTag();
        String s = page.getOutput();
        assertEquals(s, 1, StringUtils.countMatches(s, "tableTitleRow"));
    }

    private TableColumn column() {
        // A view-only cntryName column, labelled Country.
        return new TableColumn("cntryName", _context.getIMetafieldDictionary(), DisplayMode.VIEW_ONLY);
    }

    private StandAloneTestWebRequestContext _context;
    private List<ValueObject> _rows;
    private WebRequestContextFactory _registeredFactory;
}
