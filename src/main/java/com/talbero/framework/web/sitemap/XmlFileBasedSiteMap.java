/*
 * Builds a site map from XML in two steps that share one PageManager and one NavBarManager.
 * addXmlDefinitions parses a document into local lists of pages and nav bars, checks their ids,
 * and puts them into the managers only if nothing failed. crossReference then walks everything the
 * managers hold, tying each link to its page and each nav placement to its nav bar. The resource
 * constructor runs both steps. With the empty constructor the caller adds definitions itself and
 * calls crossReference after the last one, so links can reach pages from any document added.
 */
package com.talbero.framework.web.sitemap;

import com.talbero.framework.web.html.model.SiteMapLink;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jetbrains.annotations.Nullable;

/**
 * A site map read from &lt;siteMap&gt; XML definitions: nested &lt;page&gt; elements and &lt;navBar&gt;
 * elements of (nested) &lt;link&gt; elements. Definitions are added first, then crossReference
 * ties the links and nav placements to the pages and nav bars they name.
 */
public class XmlFileBasedSiteMap implements SiteMap {

    public XmlFileBasedSiteMap() {
    }

    /**
     * Reads and cross-references the definitions of a class path resource, such as "sitemap.xml".
     */
    public XmlFileBasedSiteMap(String inResourceName) {
        // A missing resource is logged and leaves an empty site map; the constructor never throws.
        InputStream in = XmlFileBasedSiteMap.class.getClassLoader().getResourceAsStream(inResourceName);
        if (in == null) {
            LOGGER.error("XmlFileBasedSiteMap: can not find the site map " + inResourceName);
            return;
        }
        try {
            // crossReference runs only when the definitions were added, since a rejected document
            // adds nothing to resolve.
            if (addXmlDefinitions(new InputStreamReader(in, "UTF-8"), inResourceName, false)) {
                crossReference();
            }
        } catch (IOException e) {
            LOGGER.error("XmlFileBasedSiteMap: can not read the site map " + inResourceName, e);
        } finally {
            // Closing in finally releases the stream whether parsing succeeded, failed or threw.
            try {
                in.close();
            } catch (IOException e) {
                LOGGER.warn("XmlFileBasedSiteMap: can not close " + inResourceName, e);
            }
        }
    }

    public boolean addXmlDefinitions(Reader inReader) {
        // Redefinition is not allowed here, so any page or nav bar id already added makes the
        // whole call fail.
        return addXmlDefinitions(inReader, null, false);
    }

    /**
     * Adds the pages and nav bars of a &lt;siteMap&gt; document. Nothing is added when the document
     * is not well formed or defines a page or nav bar id twice.
     *
     * @param inReader            the document
     * @param inSourceName        the name of the document for the log, may be null
     * @param inAllowRedefinition whether a page or nav bar may replace one of the same id added before
     * @return true if the definitions were added
     */
    public boolean addXmlDefinitions(Reader inReader, @Nullable String inSourceName, boolean inAllowRedefinition) {
        String source = inSourceName == null ? "site map" : inSourceName;
        Element root;
        try {
            Document doc = new SAXBuilder().build(inReader);
            root = doc.getRootElement();
        } catch (JDOMException e) {
            LOGGER.error("addXmlDefinitions: " + source + " is not well-formed XML", e);
            return false;
        } catch (IOException e) {
            LOGGER.error("addXmlDefinitions: can not read " + source, e);
            return false;
        }
        if (!"siteMap".equals(root.getName())) {
            LOGGER.error("addXmlDefinitions: root of " + source + " is <" + root.getName() + ">, not <siteMap>");
            return false;
        }
        // A missing prefix becomes "", and each page's name key is prefix + id: prefix "page."
        // with id "home" gives "page.home"; nested pages use the same prefix.
        String prefix = StringUtils.defaultString(root.getAttributeValue("pagenameResourceKeyPrefix"));

        // Pages and nav bars are gathered in local lists first, so a failing document leaves the
        // managers untouched.
        List<Page> pages = new ArrayList<Page>();
        List<NavBar> navBars = new ArrayList<NavBar>();
        // Failures are combined with &= rather than returned at once, so every problem in the
        // document is logged in one pass.
        boolean ok = true;
        // Top-level pages have no parent; readPage descends into nested pages and appends them to
        // the same list.
        for (Object o : root.getChildren("page")) {
            ok &= readPage((Element) o, null, prefix, pages);
        }
        for (Object o : root.getChildren("navBar")) {
            Element navBarElement = (Element) o;
            String id = navBarElement.getAttributeValue("id");
            if (StringUtils.isEmpty(id)) {
                LOGGER.error("addXmlDefinitions: a navBar of " + source + " has no id");
                ok = false;
                continue;
            }
            NavBar navBar = new NavBar(id);
            // Top-level links get a null parent page id; nested links get the page id of their
            // enclosing link.
            readLinks(navBarElement, null, navBar);
            navBars.add(navBar);
        }
        ok &= checkIds(pages, navBars, inAllowRedefinition, source);
        if (!ok) {
            return false;
        }
        // Reached only when every page, nav bar and id check passed.
        for (Page page : pages) {
            _pageManager.addPage(page);
        }
        for (NavBar navBar : navBars) {
            _navBarManager.addNavBar(navBar);
        }
        return true;
    }

    /**
     * Ties every link to its page and every nav placement to its nav bar.
     *
     * @return false if a link names an unknown page or a page places an unknown nav bar
     */
    public boolean crossReference() {
        // Covers all pages and nav bars added so far, not just the last document, and keeps going
        // after an unknown id so every bad reference is logged and the others are still linked.
        boolean ok = true;
        for (NavBar navBar : _navBarManager.getNavBars()) {
            for (SiteMapLink link : navBar.getPageLinks()) {
                Page page = _pageManager.findPage(link.getPageId());
                if (page == null) {
                    LOGGER.error("crossReference: nav bar " + navBar.getId() + " links to unknown page " + link.getPageId());
                    ok = false;
                } else {
                    link.linkTo(page);
                }
            }
        }
        for (Page page : _pageManager.getPages()) {
            // Every nav bar id that page.crossReference yields here is logged as unknown and makes
            // the result false.
            for (String navBarId : page.crossReference(_navBarManager)) {
                LOGGER.error("crossReference: page " + page.getId() + " places unknown nav bar " + navBarId);
                ok = false;
            }
        }
        return ok;
    }

    public Page findPage(String inPageId) {
        return _pageManager.findPage(inPageId);
    }

    @Nullable
    public NavBar findNavBar(String inNavBarId) {
        return _navBarManager.findNavBar(inNavBarId);
    }

    /**
     * The manager itself is returned, so pages a caller adds to it are part of this site map.
     */
    public PageManager getPageManager() {
        return _pageManager;
    }

    public NavBarManager getNavBarManager() {
        return _navBarManager;
    }

    private boolean readPage(Element inPageElement, Page inParent, String inPrefix, List<Page> inOutPages) {
        String id = inPageElement.getAttributeValue("id");
        // A page without an id fails, and its nested pages are not read at all.
        if (StringUtils.isEmpty(id)) {
            LOGGER.error("readPage: a page has no id");
            return false;
        }
        Page page = new Page(id, inParent, inPrefix + id);
        page.setPath(inPageElement.getAttributeValue("path"));
        page.setSecurityCode(inPageElement.getAttributeValue("securityCode"));
        // getChildTextTrim gives null when the child element is absent, so these resource keys may
        // be null.
        page.setDescResourceKey(inPageElement.getChildTextTrim("description"));
        page.setTreeNameResourceKey(inPageElement.getChildTextTrim("treeName"));
        page.setTreeDescResourceKey(inPageElement.getChildTextTrim("treeDescription"));
        Element help = inPageElement.getChild("help");
        if (help != null) {
            page.setHelp(help.getAttributeValue("path"), help.getAttributeValue("target"));
        }
        for (Object o : inPageElement.getChildren("nav")) {
            Element nav = (Element) o;
            page.addNavPlacement(nav.getAttributeValue("navBarId"), nav.getAttributeValue("slot"));
        }
        for (Object o : inPageElement.getChildren("include")) {
            Element include = (Element) o;
            page.addInclude(include.getAttributeValue("slot"), include.getAttributeValue("path"));
        }
        // The page goes into the list before its children, giving parent-first order.
        inOutPages.add(page);
        boolean ok = true;
        for (Object o : inPageElement.getChildren("page")) {
            // Siblings are still read after one fails, so all errors get logged.
            ok &= readPage((Element) o, page, inPrefix, inOutPages);
        }
        return ok;
    }

    /**
     * Every link, however deeply nested, is added flat to the nav bar; the nesting survives only
     * as each link's parent page id.
     */
    private void readLinks(Element inElement, String inParentPageId, NavBar inOutNavBar) {
        for (Object o : inElement.getChildren("link")) {
            Element linkElement = (Element) o;
            String pageId = linkElement.getAttributeValue("pageId");
            inOutNavBar.addLink(new SiteMapLink(pageId, inParentPageId, linkElement.getAttributeValue("path"),
                    linkElement.getAttributeValue("securityCode")));
            readLinks(linkElement, pageId, inOutNavBar);
        }
    }

    /**
     * The seen list catches an id repeated within this document, and that fails even when
     * redefinition is allowed; the flag only lifts the check against ids added earlier. Example: a
     * document defining "home" twice is rejected whatever the flag says.
     */
    private boolean checkIds(List<Page> inPages, List<NavBar> inNavBars, boolean inAllowRedefinition, String inSource) {
        boolean ok = true;
        List<String> seen = new ArrayList<String>();
        for (Page page : inPages) {
            if (seen.contains(page.getId()) || (!inAllowRedefinition && _pageManager.findPage(page.getId()) != null)) {
                LOGGER.error("checkIds: page " + page.getId() + " of " + inSource + " is defined twice");
                ok = false;
            }
            seen.add(page.getId());
        }
        // Pages and nav bars have separate id spaces, so a page and a nav bar may share an id.
        seen.clear();
        for (NavBar navBar : inNavBars) {
            if (seen.contains(navBar.getId()) || (!inAllowRedefinition && _navBarManager.findNavBar(navBar.getId()) != null)) {
                LOGGER.error("checkIds: nav bar " + navBar.getId() + " of " + inSource + " is defined twice");
                ok = false;
            }
            seen.add(navBar.getId());
        }
        return ok;
    }

    /**
     * Both managers build up over every successful addXmlDefinitions call.
     */
    private final PageManager _pageManager = new PageManager();
    private final NavBarManager _navBarManager = new NavBarManager();

    private static final Logger LOGGER = Logger.getLogger(XmlFileBasedSiteMap.class);
}
