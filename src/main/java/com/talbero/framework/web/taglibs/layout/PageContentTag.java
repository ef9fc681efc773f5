/*
 * Frames a page body: the start tag resolves the site-map Page for the request and renders the
 * page content start through the pageRendererFactory bean, and the body is then included so nested
 * tags can run. Nested click elements register through addClickElement into the button list, which
 * the end tag passes to PageContentEndRenderer along with the page, submit target and form bean
 * before clearing it. The start tag must therefore run before the nested tags and the end tag
 * after them. The submit target comes from submitTo or, failing that, the action prefixed with the
 * context path.
 */
package com.talbero.framework.web.taglibs.layout;

import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.Renderable;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.view.PageContentEndRenderer;
import com.talbero.framework.web.html.view.page.IPageRendererFactory;
import com.talbero.framework.web.sitemap.Page;
import com.talbero.framework.web.sitemap.PageIdStasher;
import com.talbero.framework.web.sitemap.SiteMap;
import com.talbero.framework.web.taglibs.StandardFormTagSupport;
import com.talbero.framework.web.util.CrudForm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.util.RequestUtils;
import org.jetbrains.annotations.Nullable;

public class PageContentTag extends TagSupport implements ClickElementHolder {
    private String _action;
    private String _submitTo;
    private String _onSubmit;
    private String _focusFieldId;
    /**
     * Buttons registered by nested tags between the start and end tags; the list is cleared after
     * the end rendering so a reused instance does not carry them into the next page.
     */
    private final List _buttons = new ArrayList();

    public String getAction() {
        return _action;
    }

    public void setAction(String inAction) {
        _action = inAction;
    }

    public String getOnSubmit() {
        return _onSubmit;
    }

    public void setOnSubmit(String inOnSubmit) {
        _onSubmit = inOnSubmit;
    }

    public String getFocusFieldId() {
        return _focusFieldId;
    }

    public void setFocusFieldId(String inFocusFieldId) {
        _focusFieldId = inFocusFieldId;
    }

    public void addClickElement(ClickElement inClickElement) {
        _buttons.add(inClickElement);
    }

    public class PageAccessException extends JspTagException {

        /**
         * @param inPageSought A description of the page sought.
         */
        public PageAccessException (String inPageSought) {
            super("Cannot access page " + inPageSought);
        }
    }

    /**
     * Returns null when no page id can be found, when the request has no site map, or when the id
     * is not in the site map; each case is logged.
     */
    private Page findPage() {
        Page p = null;
        String pageId = PageIdStasher.findStashedPageId(pageContext);
        // A stashed page id takes precedence; the form bean's pageId property is only consulted
        // when the stash is empty.
        if (StringUtils.isEmpty(pageId)) {
            // No pregiven place in stash, try form bean.
            try {
                // Either failure leaves pageId empty, which the next check logs, and findPage then
                // returns null.
                pageId = (String) RequestUtils.lookup(pageContext, StandardFormTagSupport.FORM_BEAN_NAME, "pageId", null);
            } catch (JspException e) {
                // no body to finish. Just go forward.
            } catch (ClassCastException cce) {
                // above call can fail it too.
            }
        }
        if (StringUtils.isEmpty(pageId)) {
            LOGGER.error("Page id is not set explicitly or within the request or by form bean. Please fix.");
        } else {
            WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(pageContext.getRequest());
            SiteMap sm = wrc.getSiteMap();
            if (sm != null) {
                p = sm.findPage(pageId);
                if (p == null) {
                    LOGGER.error("Page id specified (" + pageId + ") not found in SiteMap.");
                }
            } else {
                LOGGER.error("No SiteMap set for processing a SiteMap-based tag."); //NOTRANS
            }
        }

        return p;
    }

    public int doStartTag() throws JspException {
        // A page that cannot be resolved aborts the tag with PageAccessException instead of
        // rendering an empty frame.
        Page page = findPage();

        if (page == null) {
            throw new PageAccessException(PageIdStasher.findStashedPageId(pageContext));
        }

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        JspWriter out = pageContext.getOut();
        try {
            WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(pageContext.getRequest());
            IPageRendererFactory renderFactory = (IPageRendererFactory) wrc.getBean("pageRendererFactory");
            // The start renderer receives the resolved submit target and the onSubmit script.
            Renderable pageContentStartRenderer = renderFactory.createPageContentStartRenderer(wrc, page, getSubmitTo(), _onSubmit);
            RenderController.render(out, pageContentStartRenderer, request);
        } catch (IOException io) {
            throw new JspException(io);
        }

        // The body is included directly so nested tags run, and can add buttons, before doEndTag.
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        JspWriter out = pageContext.getOut();
        try {
            // A null property makes lookup return the form bean itself; it must be a CrudForm or
            // the cast throws ClassCastException.
            Object crudFormObject = RequestUtils.lookup(pageContext, StandardFormTagSupport.FORM_BEAN_NAME, null);
            CrudForm crudForm = (CrudForm) crudFormObject;

            // The page is resolved again with findPage, and the live button list is handed to the
            // renderer before it is cleared below.
            RenderController.render(out, new PageContentEndRenderer(findPage(), getSubmitTo(), _buttons, crudForm), (HttpServletRequest)pageContext.getRequest());
        } catch (IOException io) {
        }
        // Cleared after rendering so the buttons collected for this page do not reappear on the
        // next use of the handler.
        _buttons.clear();

        return super.doEndTag();
    }

    /**
     * Sets the action path the page content submits to, overriding the action.
     * @param inSubmitTo the action path to submit to
     */
    public void setSubmitTo(String inSubmitTo)
    {
        _submitTo = inSubmitTo;
    }

    /**
     * If no submitTo is given, but action is given, then use the action prepended with the context path.
     * Else don't render a value for submitTo.
     * @return _submitTo if set.  Else the action prepended with the context path.  Else null.
     */
    @Nullable
    private String getSubmitTo() {
        // submitTo "/x.do" is returned as is; with no submitTo, action "/save.do" and context path
        // "/app" give "/app/save.do"; with both empty the result is null.
        if (StringUtils.isNotEmpty(_submitTo)) {
            return _submitTo;
        }
        if (StringUtils.isEmpty(_action)) {
            return null;
        } else {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            return request.getContextPath() + _action;
        }
    }

    private static final Logger LOGGER = Logger.getLogger(PageContentTag.class);
}
