package com.talbero.framework.web.html.model;

import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.web.sitemap.Page;

import org.apache.commons.lang.StringUtils;

/**
 * A nav bar's link to a page of the site map. What the link leaves unset (path, security code) is
 * taken from the page once the site map is cross-referenced; the label is the page's name.
 */
public class SiteMapLink extends ClickElement {

    /**
     * @param inPageId       the page linked to
     * @param inParentPageId the page of the enclosing link, or null for a top-level link
     * @param inPath         the path given on the link, or null to use the page's
     * @param inSecurityCode the security code given on the link, or null to use the page's
     */
    public SiteMapLink(String inPageId, String inParentPageId, String inPath, String inSecurityCode) {
        super(ClickElementAppearance.HYPERLINK);
        _pageId = inPageId;
        _parentPageId = inParentPageId;
        _securityCode = inSecurityCode;
        setDestinationPage(inPath);
    }

    public String getPageId() {
        return _pageId;
    }

    public String getParentPageId() {
        return _parentPageId;
    }

    public String getSecurityCode() {
        return _securityCode;
    }

    /**
     * Completes the link from its page: the label becomes the page's name, and the path and
     * security code are the page's where the link gives none.
     */
    public void linkTo(Page inPage) {
        setLabelResourceKey(PropertyKeyFactory.valueOf(inPage.getNameResourceKey()));
        if (StringUtils.isEmpty(getDestinationPage())) {
            setDestinationPage(inPage.getPath());
        }
        if (_securityCode == null) {
            _securityCode = inPage.getSecurityCode();
        }
    }

    private final String _pageId;
    private final String _parentPageId;
    private String _securityCode;
}
