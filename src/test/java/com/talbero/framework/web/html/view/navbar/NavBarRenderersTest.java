/*
 * Builds a small site map from inline XML, with pages A and B, B1 under B, and a nav bar "nav"
 * linking them, then renders that nav bar in each style through RenderController with B1 as the
 * current page. The render helper passes only the first inLinkCount links: 2 gives A and B, and 3
 * adds B1. A's path holds an $id placeholder, which setUp fills with 7 through a parameter
 * substitution stashed on the request, so A links to "/a.do?id=7". A and B are format strings
 * whose %s is the CSS class a style gives the link.
 */
package com.talbero.framework.web.html.view.navbar;

import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.view.NavBarRendererBase;
import com.talbero.framework.web.sitemap.PageIdStasher;
import com.talbero.framework.web.sitemap.XmlFileBasedSiteMap;
import com.talbero.framework.web.util.MockWebRequestContext;

import java.io.StringReader;

import junit.framework.TestCase;

/**
 * Each nav bar style, drawn for the page B1 inside B: the link to B is the selected one. The mock
 * context's path is "/mock/" and its texts are the keys, so a link's text is its page id.
 */
public class NavBarRenderersTest extends TestCase {

    private static final String A = "<a href=\"/mock//a.do?id=7\" class=\"%s\">A</a>";
    private static final String B = "<a href=\"/mock//b.do\" class=\"%s\">B</a>";

    protected void setUp() throws Exception {
        _siteMap = new XmlFileBasedSiteMap();
        // The definitions must parse and cross-reference without error before findPage and
        // findNavBar are used.
        assertTrue(_siteMap.addXmlDefinitions(new StringReader("<siteMap><page id='A' path='/a.do?id=$id'/>"
                + "<page id='B' path='/b.do'><page id='B1' path='/b1.do'/></page>"
                + "<navBar id='nav'><link pageId='A'/><link pageId='B'><link pageId='B1'/></link></navBar></siteMap>")));
        assertTrue(_siteMap.crossReference());
        _context = new MockWebRequestContext();
        // Supplies the value for A's "$id", giving "/a.do?id=7" in every rendering.
        PageIdStasher.stashParamSubstitution(_context.getRequest(), "id", "7");
    }

    private String render(NavBarRendererBase inRenderer, int inLinkCount) {
        inRenderer.setCurrentPage(_siteMap.findPage("B1"));
        // Taking 3 links reaches B1, as the LeftVertical3D test shows, so the nested link counts
        // as the third entry.
        inRenderer.setPageLinks(_siteMap.findNavBar("nav").getPageLinks().subList(0, inLinkCount));
        return RenderController.render(_context, inRenderer);
    }

    public void testNavBar() {
        // The plain bar separates links with "&nbsp;|&nbsp;", leaves A without a class and marks B
        // "subLinkActive", since the current page B1 lies under B.
        assertEquals("<a href=\"/mock//a.do?id=7\">A</a>&nbsp;|&nbsp;" + String.format(B, "subLinkActive"),
                render(new NavBarRenderer(), 2));
    }

    public void testTabs() {
        String s = render(new TabsNavBarRenderer(), 2);
        // Tabs marks the active tab on its cell, "tabActive", while both links keep the class
        // "tabLink".
        assertTrue(s, s.contains("<td class=\"tab\">" + String.format(A, "tabLink") + "</td><td>&nbsp;</td>"
                + "<td class=\"tabActive\">" + String.format(B, "tabLink") + "</td></tr></table></td></tr></table>"));
    }

    public void testTabsCap() {
        String s = render(new TabsCapNavBarRenderer(), 2);
        assertTrue(s, s.contains("<td class=\"tabTd\">" + String.format(A, "tabLink") + "</td>"));
        // The capped tabs add "_active" to both the cell class and the link class of B.
        assertTrue(s, s.contains("<td class=\"tabTd_active\">" + String.format(B, "tabLink_active") + "</td>"));
    }

    public void testTabs3D() {
        // Given only link A, this style writes nothing but "&nbsp;"; given A and B it draws the
        // tab row, with a cap image cell before the active tab.
        assertEquals("&nbsp;", render(new Tabs3DNavBarRenderer(), 1));
        String s = render(new Tabs3DNavBarRenderer(), 2);
        assertTrue(s, s.contains("<td class=\"headerTabTd\">" + String.format(A, "headerTabLink") + "</td>"));
        assertTrue(s, s.contains("activeTabCapLeft_bottom.gif\" width=\"2\" height=\"2\"></td><td class=\"headerTabTd_active\">"
                + String.format(B, "headerTabLink_active") + "</td>"));
    }

    public void testLeftVertical() {
        // Each row starts with a 10 by 9 image: the spacer s.gif for A and navPointer.gif for B,
        // the link above the current page.
        assertEquals("<tr><td class=\"leftNav\" nowrap=\"\"><img src=\"/mock//images/s.gif\" width=\"10\" height=\"9\" />"
                + String.format(A, "leftNav") + "</td></tr>"
                + "<tr><td class=\"leftNav\" nowrap=\"\"><img src=\"/mock//images/navPointer.gif\" width=\"10\" height=\"9\" />"
                + String.format(B, "leftNav") + "</td></tr>", render(new LeftVerticalNavBarRenderer(), 2));
    }

    public void testLeftVertical3DMarksTheDeepestLinkOfThePage() {
        // With B1 included, only B1 gets "activeNav"; B, though its parent, keeps the plain class,
        // so the deepest matching link alone is marked.
        assertEquals("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n"
                + "<tr><td class=\"navItemTd\">\n" + String.format(A, "navItemLink") + "</td></tr>\n"
                + "<tr><td class=\"navItemTd\">\n" + String.format(B, "navItemLink") + "</td></tr>\n"
                + "<tr><td class=\"subNavItemTd\">\n<a href=\"/mock//b1.do\" class=\"subNavItemLink activeNav\">B1</a></td></tr>\n"
                + "</table>\n", render(new LeftVertical3DNavBarRenderer(), 3));
    }

    public void testMenu() {
        String s = render(new MenuRenderer(), 2);
        // The menu buttons read Create and View with their first letter underlined, not the page
        // ids A and B.
        assertTrue(s, s.startsWith("<a href=\"\" class=\"menuButton\""));
        assertTrue(s, s.contains("menuId=\"createMenu\"><span style=\"text-decoration:underline\">C</span>reate</a><a href"));
        assertTrue(s, s.endsWith("menuId=\"viewMenu\"><span style=\"text-decoration:underline\">V</span>iew</a>"));
    }

    private XmlFileBasedSiteMap _siteMap;
    private MockWebRequestContext _context;
}
