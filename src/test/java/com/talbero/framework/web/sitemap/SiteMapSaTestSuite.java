/*
 * Checks how the XML-backed site map reads page and nav bar definitions. Each test builds an XML
 * string, feeds it through a StringReader to addXmlDefinitions, then calls crossReference and
 * inspects the result through PageManager, NavBarManager or the site map's own finders. The order
 * matters in every test that inspects results: definitions are loaded first, cross-referencing
 * runs second, and lookups come last. The site map reports rejected input by returning false from
 * one of those two calls, as with duplicate page ids, text that is not XML, or links to pages that
 * were never declared. Each test builds its own site map, so no state carries from one test to the
 * next.
 */
package com.talbero.framework.web.sitemap;

import com.talbero.framework.test.BaseTestCase;
import com.talbero.framework.web.html.model.SiteMapLink;

import java.io.StringReader;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * JUnit 3 style test case; suite() gathers every public method whose name starts with "test", and
 * main runs them in the text runner.
 */
public class SiteMapSaTestSuite extends BaseTestCase {

    /**
     * Under JUnit 3 a TestSuite built from the class calls this constructor once per test method,
     * passing that method's name to BaseTestCase.
     */
    public SiteMapSaTestSuite(String inName) {
        super(inName);
    }

    /**
     * Falls back to the class name as the test name when no method name is supplied.
     */
    public SiteMapSaTestSuite() {
        super("SiteMapSaTestSuite");
    }

    public static Test suite() {
        return new TestSuite(SiteMapSaTestSuite.class);
    }

    /**
     * Only delegates to BaseTestCase, so whatever per-test preparation the base class does still
     * runs before each test.
     */
    protected void setUp()
            throws Exception {
        super.setUp();
    }

    /**
     * Only delegates, so the base class's per-test cleanup still runs after each test.
     */
    protected void tearDown()
            throws Exception {
        super.tearDown();
    }

    //////////////////////////////////////////////////////////////////////////////////
    //                   T E S T S
    //////////////////////////////////////////////////////////////////////////////////

    public void testReadSimplePageId() {

        // The smallest map these tests accept: one page with a title and no nav bars or links,
        // which both loads and cross-references.
        final String xml = "<siteMap>"
                + "<page id=\"pg.estimates\" > "
                + "<title > Estimates </title > "
                + "</page>"
                + "</siteMap>";

        XmlFileBasedSiteMap sm = new XmlFileBasedSiteMap();
        StringReader sr = new StringReader(xml);
        // The one-argument overload returns true once the whole document has been read without
        // error.
        assertTrue(sm.addXmlDefinitions(sr));
        assertTrue(sm.crossReference());
    }

    public void testReadNavBars() {

        // Four links in one nav bar, each naming a page id that no page element declares.
        final String xml = "<siteMap>"
                + "<navBar id=\"nav1\" > "
                + "<link pageId='estimate.details' path='/estimate.do'/>"
                + "<link pageId='estimate.details2' path='/estimate.do'/>"
                + "<link pageId='estimate.details3' path='/estimate.do'/>"
                + "<link pageId='estimate.details4' path='/estimate.do'/>"
                + "</navBar>"
                + "</siteMap>";

        XmlFileBasedSiteMap sm = new XmlFileBasedSiteMap();
        StringReader sr = new StringReader(xml);
        // Loading succeeds even though none of the linked pages exist, so the check for undefined
        // page ids does not happen at load time.
        assertTrue(sm.addXmlDefinitions(sr, null, true));
        // Cross-referencing is expected to fail here, where the links point at page ids with no
        // page element; the otherwise similar maps elsewhere in this suite pass this step.
        assertFalse(sm.crossReference());
    }

    public void testReadDupNavBarPlacements() {

        // One page places two different nav bars into the same slot "here", and both nav bars link
        // back to that page; the map must still load and cross-reference.
        final String xml = "<siteMap>"
                + "<page id=\"pg.estimates\" > "
                + "<title > Estimates </title > "
                + "<nav navBarId=\"nav1\" slot=\"here\" /> "
                + "<nav navBarId=\"nav2\" slot=\"here\" /> "
                + "</page>"
                + "<navBar id=\"nav1\" > "
                + "<link pageId='pg.estimates' path='/estimate.do'/>"
                + "</navBar>"
                + "<navBar id=\"nav2\" > "
                + "<link pageId='pg.estimates' path='/estimate.do'/>"
                + "</navBar>"
                + "</siteMap>";

        XmlFileBasedSiteMap sm = new XmlFileBasedSiteMap();
        StringReader sr = new StringReader(xml);
        assertTrue(sm.addXmlDefinitions(sr));
        assertTrue(sm.crossReference());
    }

    public void testReadDuplicatePageIds() {

        // The same page id appears twice with different titles.
        final String xml = "<siteMap>"
                + "<page id=\"pg.estimates\" > "
                + "<title > Estimates </title > "
                + "</page>"
                + "<page id=\"pg.estimates\" > "
                + "<title >Not Estimates </title > "
                + "</page>"
                + "</siteMap>";

        XmlFileBasedSiteMap sm = new XmlFileBasedSiteMap();
        StringReader sr = new StringReader(xml);
        // The duplicate is rejected while loading, before crossReference is ever reached, so the
        // second definition cannot silently replace the first.
        assertFalse(sm.addXmlDefinitions(sr));
    }

    public void testReadRealistic() {
        // Five sibling pages, each placing the "jams" bar at the top slot and "people" at the
        // leftSide slot; the root carries a prefix used to build resource keys for page names.
        final String xml = "<siteMap pagenameResourceKeyPrefix='pagename.'>"

                + "<page id=\"pg.blueberry\" > "
                + "<title > Blue </title > "
                + "<nav navBarId=\"jams\" slot=\"top\" /> "
                + "<nav navBarId=\"people\" slot=\"leftSide\" /> "
                + "</page>"

                + "<page id=\"pg.blackberry\" > "
                + "<title >Black </title > "
                + "<nav navBarId=\"jams\" slot=\"top\" /> "
                + "<nav navBarId=\"people\" slot=\"leftSide\" /> "
                + "</page>"

                + "<page id=\"pg.boysenberry\" > "
                + "<title >Boysen </title > "
                + "<nav navBarId=\"jams\" slot=\"top\" /> "
                + "<nav navBarId=\"people\" slot=\"leftSide\" /> "
                + "</page>"

                + "<page id=\"pg.marionberry\" > "
                + "<title >Marion </title > "
                + "<nav navBarId=\"jams\" slot=\"top\" /> "
                + "<nav navBarId=\"people\" slot=\"leftSide\" /> "
                + "</page>"

                + "<page id=\"pg.hallebarry\" > "
                + "<title >Halle </title > "
                + "<nav navBarId=\"jams\" slot=\"top\" /> "
                + "<nav navBarId=\"people\" slot=\"leftSide\" /> "
                + "</page>"

                + "<navBar id=\"jams\" > "
                + "<link pageId='pg.blueberry' path='/estimate.do'/>"
                + "<link pageId='pg.blackberry' path='/estimate.do'/>"
                + "<link pageId='pg.boysenberry' path='/estimate.do'/>"
                + "</navBar>"
                + "<navBar id=\"people\" > "
                + "<link pageId='pg.marionberry' path='/estimate.do'/>"
                + "<link pageId='pg.hallebarry' path='/estimate.do'/>"
                + "</navBar>"
                + "</siteMap>";

        XmlFileBasedSiteMap sm = new XmlFileBasedSiteMap();
        StringReader sr = new StringReader(xml);
        assertTrue(sm.addXmlDefinitions(sr));
        assertTrue(sm.crossReference());

        NavBarManager nbm = sm.getNavBarManager();
        PageManager pm = sm.getPageManager();

        assertNotNull(nbm);
        assertNotNull(pm);

        // Pages are looked up by their id attribute, exactly as written in the XML.
        Page p = pm.findPage("pg.blackberry");
        assertNotNull(p);

        assertEquals(p.getId(), "pg.blackberry");
        // The key is the siteMap prefix followed by the page id: "pagename." plus "pg.blackberry"
        // gives "pagename.pg.blackberry".
        assertEquals(p.getNameResourceKey(), "pagename.pg.blackberry");
        // A page declared directly under siteMap has no parent page.
        assertNull(p.getParent());
    }


    public void testReadHierarchicalPages() {
        // Page elements nested inside other page elements: blueberry holds blackberry, which holds
        // boysenberry, which holds marionberry, while hallebarry stays at the top level; nav bar
        // links ignore this nesting.
        final String xml = "<siteMap pagenameResourceKeyPrefix='pagename.'>"
                + "<page id=\"pg.blueberry\" > "
                + "<title > Blue </title > "
                + "<nav navBarId=\"jams\" slot=\"top\" /> "
                + "<nav navBarId=\"people\" slot=\"leftSide\" /> "

                + "<page id=\"pg.blackberry\" > "
                + "<title >Black </title > "
                + "<nav navBarId=\"jams\" slot=\"top\" /> "
                + "<nav navBarId=\"people\" slot=\"leftSide\" /> "

                + "<page id=\"pg.boysenberry\" > "
                + "<title >Boysen </title > "
                + "<nav navBarId=\"jams\" slot=\"top\" /> "
                + "<nav navBarId=\"people\" slot=\"leftSide\" /> "

                + "<page id=\"pg.marionberry\" > "
                + "<title >Marion </title > "
                + "<nav navBarId=\"jams\" slot=\"top\" /> "
                + "<nav navBarId=\"people\" slot=\"leftSide\" /> "
                + "</page>"
                + "</page>"
                + "</page>"
                + "</page>"

                + "<page id=\"pg.hallebarry\" > "
                + "<title >Halle </title > "
                + "<nav navBarId=\"jams\" slot=\"top\" /> "
                + "<nav navBarId=\"people\" slot=\"leftSide\" /> "
                + "</page>"

                + "<navBar id=\"jams\" > "
                + "<link pageId='pg.blueberry' path='/estimate.do'/>"
                + "<link pageId='pg.blackberry' path='/estimate.do'/>"
                + "<link pageId='pg.boysenberry' path='/estimate.do'/>"
                + "</navBar>"
                + "<navBar id=\"people\" > "
                + "<link pageId='pg.marionberry' path='/estimate.do'/>"
                + "<link pageId='pg.hallebarry' path='/estimate.do'/>"
                + "</navBar>"
                + "</siteMap>";

        XmlFileBasedSiteMap sm = new XmlFileBasedSiteMap();
        StringReader sr = new StringReader(xml);
        assertTrue(sm.addXmlDefinitions(sr));
        assertTrue(sm.crossReference());

        NavBarManager nbm = sm.getNavBarManager();
        PageManager pm = sm.getPageManager();

        assertNotNull(nbm);
        assertNotNull(pm);

        Page p = pm.findPage("pg.boysenberry");
        assertNotNull(p);

        assertEquals(p.getId(), "pg.boysenberry");
        // The parent chain follows the XML nesting: boysenberry's parent is blackberry, whose
        // parent is blueberry.
        assertEquals(p.getParent().getId(), "pg.blackberry");
        assertEquals(p.getParent().getParent().getId(), "pg.blueberry");
        // Blueberry sits directly under siteMap, so the chain ends in null after three pages.
        assertNull(p.getParent().getParent().getParent());
    }


    public void testPaths() {
        // A link's destination comes from its own path attribute when present, otherwise from the
        // linked page's path attribute.
        final String xml = "<siteMap pagenameResourceKeyPrefix='pagename.'>"

                + "<page id=\"pg.blueberry\" > "
                + "<title > Blue </title > "
                + "</page>"

                + "<page id=\"pg.blackberry\" path='black.html'> "
                + "<title >Black </title > "
                + "</page>"

                + "<navBar id=\"jams\" > "
                + "<link pageId='pg.blueberry' path='blue.html'/>"
                + "<link pageId='pg.blackberry' />"
                + "</navBar>"
                + "</siteMap>";


        XmlFileBasedSiteMap sm = new XmlFileBasedSiteMap();
        StringReader sr = new StringReader(xml);
        assertTrue(sm.addXmlDefinitions(sr));
        assertTrue(sm.crossReference());

        NavBarManager nbm = sm.getNavBarManager();

        NavBar nb = nbm.findNavBar("jams");

        // getLink indexes links in the order they appear inside the navBar element; blueberry has
        // no page path, so the link's "blue.html" is used.
        assertEquals("blue.html", nb.getLink(0).getDestinationPage());
        // The second link gives no path, so it takes "black.html" from the pg.blackberry page
        // definition.
        assertEquals("black.html", nb.getLink(1).getDestinationPage());
    }

    public void testHelp() {
        // Only the outer page declares help; the inner page declares nothing at all.
        final String xml =
                "<siteMap pagenameResourceKeyPrefix='pagename.'>"

                        + "<page id=\"pg.blueberry\" > "
                        + "<title > Blue </title > "
                        + "<help path=\"mypath.html\" target=\"myTarget\" /> "

                        + "<page id=\"pg.blackberry\" > "
                        + "</page>"

                        + "</page>"

                        + "</siteMap>";
        XmlFileBasedSiteMap sm = new XmlFileBasedSiteMap();
        StringReader sr = new StringReader(xml);
        assertTrue(sm.addXmlDefinitions(sr));
        assertTrue(sm.crossReference());

        PageManager pgm = sm.getPageManager();

        Page blue = pgm.findPage("pg.blueberry");
        // Help path and target come straight from the help element's path and target attributes.
        assertEquals(blue.getHelpPath(), "mypath.html");
        assertEquals(blue.getHelpTarget(), "myTarget");

        Page black = pgm.findPage("pg.blackberry");
        // Blackberry reports its parent's help path and target, so a page with no help element
        // inherits help from the page that encloses it.
        assertEquals(black.getHelpPath(), "mypath.html");
        assertEquals(black.getHelpTarget(), "myTarget");
    }

    public void testPageAttrs() {
        // A single page using every child element the reader is shown to accept: title,
        // description, treeName, treeDescription and help.
        final String xml =
                "<siteMap pagenameResourceKeyPrefix='pagename.'>"
                        + "<page id=\"one\" > "
                        + "<title>Blue</title >"
                        + "<description>Blue</description >"
                        + "<treeName>Blue</treeName>"
                        + "<treeDescription>Blue</treeDescription >"
                        + "<help path=\"mypath.html\" target=\"myTarget\" /> "
                        + "</page>"
                        + "</siteMap>";

        XmlFileBasedSiteMap sm = new XmlFileBasedSiteMap();
        StringReader sr = new StringReader(xml);
        assertTrue(sm.addXmlDefinitions(sr));
        assertTrue(sm.crossReference());

        PageManager pgm = sm.getPageManager();

        Page blue = pgm.findPage("one");
        // Only the help target is checked, which shows the other child elements do not stop help
        // from being read.
        assertEquals(blue.getHelpTarget(), "myTarget");
    }

    public void testSecurityCode() {
        // Two pages carry a securityCode and one does not; one nav bar's links set no code, and
        // the other's links all set "deny".
        final String xml =
                "<siteMap>"
                        + "<page id=\"pg.denied\" path=\"deny.html\" securityCode=\"deny\"> "
                        + "<title > Blue </title > "
                        + "</page>"

                        + "<page id=\"pg.OK\" path=\"OK.html\" securityCode=\"OK\"> "
                        + "</page>"

                        + "<page id=\"pg.none\" path=\"none.html\"> "
                        + "</page>"

                        + "<navBar id=\"nb.default\" > "
                        + "<link pageId='pg.denied' />"
                        + "<link pageId='pg.OK' />"
                        + "<link pageId='pg.none' />"
                        + "</navBar>"

                        + "<navBar id=\"nb.override\" > "
                        + "<link pageId='pg.denied' securityCode=\"deny\" />"
                        + "<link pageId='pg.OK' securityCode=\"deny\" />"
                        + "<link pageId='pg.none' securityCode=\"deny\" />"
                        + "</navBar>"
                        + "</siteMap>";

        XmlFileBasedSiteMap sm = new XmlFileBasedSiteMap();
        StringReader sr = new StringReader(xml);
        assertTrue(sm.addXmlDefinitions(sr));
        assertTrue(sm.crossReference());

        PageManager pgm = sm.getPageManager();
        Page deny = pgm.findPage("pg.denied");
        assertEquals(deny.getSecurityCode(), "deny");

        Page ok = pgm.findPage("pg.OK");
        assertEquals(ok.getSecurityCode(), "OK");

        Page none = pgm.findPage("pg.none");
        // A page without the attribute reports null, not an empty string.
        assertEquals(none.getSecurityCode(), null);

        NavBarManager nbm = sm.getNavBarManager();
        NavBar nb = nbm.findNavBar("nb.default");

        // Links that set no securityCode take the code of the page they point to, so these three
        // mirror the page values deny, OK and null.
        assertEquals("deny", nb.getLink(0).getSecurityCode());
        assertEquals("OK", nb.getLink(1).getSecurityCode());
        assertEquals(null, nb.getLink(2).getSecurityCode());

        nb = nbm.findNavBar("nb.override");

        // A securityCode on the link replaces the page's own code, even for pg.OK and for pg.none,
        // which has no code.
        assertEquals("deny", nb.getLink(0).getSecurityCode());
        assertEquals("deny", nb.getLink(1).getSecurityCode());
        assertEquals("deny", nb.getLink(2).getSecurityCode());

    }

    public void testIncludes() {
        // Include elements map a slot name to a path; PAGE1 defines two slots and PAGE2 defines
        // none.
        final String xml = "<siteMap>"
                + "<page id=\"PAGE1\" path=\"abc.html\"> "
                + "<title > Estimates </title > "
                + "<include slot=\"statusArea\" path=\"here\" /> "
                + "<include slot=\"footerArea\" path=\"there\" /> "
                + "</page>"

                + "<page id=\"PAGE2\" path=\"xyz.html\"> "
                + "</page>"
                + "</siteMap>";

        XmlFileBasedSiteMap sm = new XmlFileBasedSiteMap();
        StringReader sr = new StringReader(xml);
        assertTrue(sm.addXmlDefinitions(sr));
        assertTrue(sm.crossReference());
        // The site map offers findPage directly, without going through its PageManager.
        Page p = sm.findPage("PAGE1");
        assertTrue(p.isIncludeDefinedForSlot("statusArea"));
        assertEquals(p.findIncludePathForSlot("statusArea"), "here");
        // Lookups are by slot name only; "here" is a path value, not a slot, so it is not found.
        assertFalse(p.isIncludeDefinedForSlot("here"));

        assertTrue(p.isIncludeDefinedForSlot("footerArea"));
        assertEquals(p.findIncludePathForSlot("footerArea"), "there");
        assertFalse(p.isIncludeDefinedForSlot("there"));
        // Unknown, empty and null slot names all give null rather than throwing.
        assertEquals(p.findIncludePathForSlot("there"), null);
        assertEquals(p.findIncludePathForSlot(""), null);
        assertEquals(p.findIncludePathForSlot(null), null);

        p = sm.findPage("PAGE2");
        // PAGE2 is a sibling of PAGE1, not its child, so it gets none of PAGE1's includes.
        assertFalse(p.isIncludeDefinedForSlot("statusArea"));
        assertFalse(p.isIncludeDefinedForSlot("footerArea"));
    }

    public void testReadBadXml() {

        // Input that is not XML at all.
        final String xml =
                "garbage";

        XmlFileBasedSiteMap sm = new XmlFileBasedSiteMap();
        StringReader sr = new StringReader(xml);
        // A parse failure is reported as false rather than as an exception reaching the test.
        assertFalse(sm.addXmlDefinitions(sr));
    }


    public void testReadHierarchicalNavbar() {
        // a simple navbar with all pages below it in the xml hierarchy
        final String xml = "<siteMap pagenameResourceKeyPrefix='pagename.'>"
                + "<page id=\"PAGE_GRAMPA\" > "
                + "<title > Grampa </title > "
                + "<page id=\"PAGE_DAD\" > "
                + "<title >Dad </title > "
                + "</page>"

                + "<page id=\"PAGE_MOM\" > "
                + "<title >Mom</title > "

                + "<page id=\"PAGE_DAUGHTER\" > "
                + "<title >Black </title > "
                + "</page>"

                + "<page id=\"PAGE_SON\" > "
                + "<title >Boysen </title > "
                + "</page>"

                + "<page id=\"PAGE_BABY\" > "
                + "<title >Halle </title > "
                + "</page>"

                + "</page>"
                + "</page>"
                + "<navBar id=\"family\" > "
                + "<link pageId='PAGE_GRAMPA' path='/estimate.do'>"
                + "<link pageId='PAGE_DAD' path='/estimate.do' />"
                + "<link pageId='PAGE_MOM' path='/estimate.do' >"
                + "<link pageId='PAGE_DAUGHTER' path='/estimate.do'/>"
                + "<link pageId='PAGE_SON' path='/estimate.do'/>"
                + "<link pageId='PAGE_BABY' path='/estimate.do'/>"
                + "</link>"
                + "</link>"
                + "</navBar>"
                + "</siteMap>";

        // check that the navbar contents have the correct hierarchy
        // based on main section of xml

        XmlFileBasedSiteMap sm = new XmlFileBasedSiteMap();
        // The family bar nests link elements the same way the pages are nested, and getLink sees
        // them flattened in document order: 0 GRAMPA, 1 DAD, 2 MOM, then MOM's children DAUGHTER,
        // SON and BABY at 3 to 5.
        StringReader sr = new StringReader(xml);
        assertTrue(sm.addXmlDefinitions(sr));
        assertTrue(sm.crossReference());

        NavBarManager nbm = sm.getNavBarManager();
        assertNotNull(nbm);

        PageManager pm = sm.getPageManager();
        assertNotNull(pm);

        Page p = pm.findPage("PAGE_GRAMPA");

        // GRAMPA is declared directly under siteMap, so it has no parent page.
        assertNull(p.getParent());

        NavBar family = sm.findNavBar("family");
        SiteMapLink pl = family.getLink(0);
        assertEquals("PAGE_GRAMPA", pl.getPageId());
        assertNotSame("XPAGE_GRAMPA", pl.getPageId());
        // The outermost link has no enclosing link, so its parent page id is null.
        assertEquals(null, pl.getParentPageId());

        pl = family.getLink(1);
        assertEquals("PAGE_DAD", pl.getPageId());
        // DAD's link is nested inside GRAMPA's link, and its parent page id is the enclosing
        // link's page id.
        assertEquals("PAGE_GRAMPA", pl.getParentPageId());

        pl = family.getLink(2);
        assertEquals("PAGE_MOM", pl.getPageId());
        assertEquals("PAGE_GRAMPA", pl.getParentPageId());

        pl = family.getLink(3);
        assertEquals("PAGE_DAUGHTER", pl.getPageId());
        // The three links inside MOM's link all report PAGE_MOM, one nesting level below GRAMPA.
        assertEquals("PAGE_MOM", pl.getParentPageId());

        pl = family.getLink(4);
        assertEquals("PAGE_SON", pl.getPageId());
        assertEquals("PAGE_MOM", pl.getParentPageId());

        pl = family.getLink(5);
        assertEquals("PAGE_BABY", pl.getPageId());
        assertEquals("PAGE_MOM", pl.getParentPageId());
    }

    /**
     * Lets the suite run from the command line through JUnit's text runner.
     */
    public static void main(String[] inArgs) {
        TestRunner.run(suite());
    }
}
