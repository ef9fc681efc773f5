package com.talbero.framework.web.taglibs.sitemap;

import com.talbero.framework.web.sitemap.Page;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Returns the name of a page for the tree.
 *
 */
public class TreeNameTag extends SiteMapTagSupport {


    /**
     * Do the end tag.
     *
     * @return an indication of how to continue with the rest of the file.
     * @throws JspException if there's a detectable technical problem with the JSP file.
     */
	@Override
    public int doEndTag() throws JspException {
        Page p = getPage();
		if (p != null) {
            String rk = p.getTreeNameResourceKey();
            if (StringUtils.isNotEmpty(rk)) {
                String s = getResourceString(rk);
                while (StringUtils.isEmpty(s) && p.getParent() != null) {
                    p = p.getParent();
                    s = getResourceString(p.getTreeNameResourceKey());
                }
                JspWriter out = pageContext.getOut();
                try {
                    if (StringUtils.isNotEmpty(s)) {
                        out.print(s);
                    }
                }
                catch (IOException e) {
                    LOGGER.error("Can't write tag contents", e);
                }
            }
		}
        releaseInternal();
        return Tag.EVAL_PAGE;
	}


    private static final Logger LOGGER = Logger.getLogger(TreeNameTag.class);
}
