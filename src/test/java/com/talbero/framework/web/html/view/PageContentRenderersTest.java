/*
 * setUp builds a small site map from inline XML: page A with a tab bar nav, its child A1 with a
 * description, and the password page. It renders against a MockWebRequestContext, and most asserts
 * compare exact HTML, so any change to whitespace or attribute order in the renderers breaks them.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.ClickElementAppearance;
import com.talbero.framework.web.html.model.StandardButton;
import com.talbero.framework.web.html.view.page.AbstractPageRendererFactory;
import com.talbero.framework.web.sitemap.Page;
import com.talbero.framework.web.sitemap.XmlFileBasedSiteMap;
import com.talbero.framework.web.taglibs.layout.FormTableTag;
import com.talbero.framework.web.taglibs.layout.FormTag;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.MockPageContext;
import com.talbero.framework.web.util.MockWebRequestContext;
import com.talbero.security.web.html.view.PasswordFormContentStartRenderer;
import com.talbero.security.web.html.view.SecurityPageRendererFactory;

import java.io.StringReader;
import java.util.Arrays;

import javax.servlet.jsp.tagext.Tag;

import junit.framework.TestCase;

/**
 * The frame around a site map page's content: its start with the form, tabs and heading, its end
 * with the buttons and the form's hidden inputs; the older form and form table tags.
 */
public class PageContentRenderersTest extends TestCase {

    protected void setUp() {
        XmlFileBasedSiteMap siteMap = new XmlFileBasedSiteMap();
        // The nav puts navBar tabs into A's CONTENT_TABS slot. A1, as A's child, shows the same
        // tabs with itself active.
        assertTrue(siteMap.addXmlDefinitions(new StringReader("<siteMap><page id='A' path='/a.do'><nav navBarId='tabs' slot='CONTENT_TABS'/>"
                + "<page id='A1' path='/a1.do'><description>A1.desc</description></page></page>"
                + "<page id='SECURITY_MY_USER_PASSWORD'/><navBar id='tabs'><link pageId='A'/><link pageId='A1'/></navBar></siteMap>")));
        // Asserting both results makes a bad definition fail in setUp rather than in the render
        // asserts.
        assertTrue(siteMap.crossReference());
        _page = siteMap.findPage("A1");
        _passwordPage = siteMap.findPage("SECURITY_MY_USER_PASSWORD");
        _context = new MockWebRequestContext();
    }

    public void testStartOpensFormWithTheParentsTabsAndTheHeading() {
        // The arguments are the page, the form's action and its onSubmit script; the action and
        // script show up in the opening form tag.
        String s = RenderController.render(_context, new PageContentStartRenderer(_page, "/save.do", "return check();"));
        assertTrue(s, s.startsWith("<form action=\"/save.do\" name=\"f\" method=\"post\"  onSubmit=\"return check();\">\n"
                + "<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" class=\"contentPanelTable\">\n"));
        // The mock context prefixes links with /mock/, which gives the double slash before a path
        // that starts with one.
        assertTrue(s, s.contains("<td class=\"tabTd\"><a href=\"/mock//a.do\" class=\"tabLink\">A</a></td>"));
        assertTrue(s, s.contains("<td class=\"tabTd_active\"><a href=\"/mock//a1.do\" class=\"tabLink_active\">A1</a></td>"));
        // The start ends inside the content cell with the heading A1 and the description text
        // A1.desc.
        assertTrue(s, s.endsWith("<td class=\"contentBody\">\n<!-- begin content -->  \n<div class=\"pageDescArea\">\n<h1>A1</h1>\nA1.desc</div>\n"));
    }

    public void testEndWritesButtonsAndHiddenInputsInsideTheForm() {
        ClickElement submit = new ClickElement(ClickElementAppearance.BUTTON);
        submit.setSubmit(true);
        submit.setDefault(true);
        // setToStandardButton gives the submit label key, and this context writes the key
        // LABEL_BUTTON_SUBMIT as the label.
        StandardButton.setToStandardButton(submit, StandardButton.SUBMIT_BUTTON);
        CrudForm form = new CrudForm();
        form.setAction("update");
        String s = RenderController.render(_context, new PageContentEndRenderer(_page, "/save.do", Arrays.asList(submit), form));
        assertTrue(s, s.contains("<td>&nbsp;</td>\n<td class=\"button1Td_default\"><button class=\"button1_default\"  onclick=\"\" type=\"submit\">"
                + "LABEL_BUTTON_SUBMIT</button></td></tr>\n"));
        // After the button table come the hidden inputs: formSubmit=YES, the form's action, the
        // pageId, and originalServletPath (written as the text null here). The submit path is the
        // last input before the form closes.
        assertTrue(s, s.endsWith("<!-- end button panel -->\n</table>\n<input \ntype=\"hidden\"  name=\"mark\" value=\"\" /><input \n"
                + "type=\"hidden\"  name=\"formSubmit\" value=\"YES\" /><input \ntype=\"hidden\"  name=\"action\" value=\"update\" /><input \n"
                + "type=\"hidden\"  name=\"pageId\" value=\"A1\" /><input \ntype=\"hidden\"  name=\"originalServletPath\" value=\"null\" /><input \n"
                + "type=\"hidden\"  name=\"submitToPath\" value=\"/save.do\" /></form>  \n"));
    }

    public void testFactoryFallsBackToTheStandardStart() {
        SecurityPageRendererFactory security = new SecurityPageRendererFactory();
        // withFallback lets the security factory answer for the password page with its own start
        // renderer. Other pages get the standard PageContentStartRenderer.
        assertTrue(AbstractPageRendererFactory.withFallback(security).createPageContentStartRenderer(_context, _passwordPage, null, null)
                instanceof PasswordFormContentStartRenderer);
        assertTrue(AbstractPageRendererFactory.withFallback(security).createPageContentStartRenderer(_context, _page, null, null)
                instanceof PageContentStartRenderer);
    }

    public void testFormTagShowsItsBodyAndAReusedFormTableCountsAnew() throws Exception {
        MockPageContext page = new MockPageContext(_context.getRequest());
        FormTag form = new FormTag();
        form.setPageContext(page);
        form.setAction("/save.do");
        // EVAL_BODY_INCLUDE means the form tag's body is written out.
        assertEquals(Tag.EVAL_BODY_INCLUDE, form.doStartTag());
        FormTableTag table = new FormTableTag();
        table.setPageContext(page);
        // The same FormTableTag is started twice, with 3 and then 2 cells. Each doStartTag must
        // reset the counts, so the row count stays 1 and the max cells equals the value just set,
        // not the earlier 3.
        for (int cells = 3; cells > 1; cells--) {
            table.doStartTag();
            table.addRow();
            table.setMaxCellsInRow(cells);
            assertEquals(1, table.getRowCount());
            assertEquals(cells, table.getMaxCellsInRow());
            table.doEndTag();
        }
    }

    private Page _page;
    private Page _passwordPage;
    private MockWebRequestContext _context;
}
