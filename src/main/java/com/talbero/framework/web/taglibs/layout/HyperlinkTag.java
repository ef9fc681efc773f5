/*
 * Builds a click-element model for a hyperlink when the tag ends and picks its appearance from the
 * iconPlacement attribute and whether an image is present. The model is then either handed to an
 * enclosing holder found through findButtonHolder, which renders it later, or written straight to
 * the page through RenderController.
 */
package com.talbero.framework.web.taglibs.layout;

import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.ClickElementAppearance;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringUtils;

public class HyperlinkTag extends ClickElementTagBase {
    /**
     * Accepted iconPlacement values; NONE matches no branch in doEndTag, so it falls through to
     * the plain HYPERLINK appearance.
     */
    public static final String NONE = "NONE";
    public static final String ICON_ONLY = "ICON_ONLY";
    public static final String LEFT = "LEFT";
    public static final String RIGHT = "RIGHT";

    /**
     * Null when the attribute is absent, in which case the appearance depends only on whether an
     * image is set.
     */
    private String _iconPlacement;

    public String getIconPlacement() {
        return _iconPlacement;
    }

    public void setIconPlacement(String inIconPlacement) {
        _iconPlacement = inIconPlacement;
    }

    public int doEndTag() throws JspException {
        ClickElement clickElement = createClickElementModel();
        if (_iconPlacement == null) {
            // With no placement given, an image makes the link iconic; without one it stays a
            // plain hyperlink.
            if (getImage().isSet()) {
                clickElement.setAppearance(ClickElementAppearance.ICONIC_HYPERLINK);
            } else {
                clickElement.setAppearance(ClickElementAppearance.HYPERLINK);
            }
        } else if (StringUtils.equals(LEFT, _iconPlacement)) {
            clickElement.setAppearance(ClickElementAppearance.DECORATED_HYPERLINK_LEFT);
        } else if (StringUtils.equals(RIGHT, _iconPlacement)) {
            clickElement.setAppearance(ClickElementAppearance.DECORATED_HYPERLINK_RIGHT);
        } else if (StringUtils.equals(ICON_ONLY, _iconPlacement) && clickElement.hasImage()) {
            clickElement.setAppearance(ClickElementAppearance.ICONIC_HYPERLINK);
        } else {
            clickElement.setAppearance(ClickElementAppearance.HYPERLINK);
        }

        ClickElementHolder buttonHolder = null;
        // Inline links skip the holder lookup and are therefore always rendered in place.
        if (!isInline()) {
            buttonHolder = findButtonHolder();
        }
        if (buttonHolder != null) {
            // The holder only collects the element (PageContentTag, for one, renders its collected
            // buttons in its own end tag), so nothing is written here.
            buttonHolder.addClickElement(clickElement);
        } else {
            JspWriter out = pageContext.getOut();
            try {
                RenderController.renderClickElement(out, clickElement, (HttpServletRequest) pageContext.getRequest());
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return EVAL_PAGE;
    }
}
