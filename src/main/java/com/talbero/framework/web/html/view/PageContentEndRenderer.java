package com.talbero.framework.web.html.view;

import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.sitemap.Page;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.OriginalRequestUrlStasher;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * Helper class to generate the html to end the column of content on a Page.
 */
public class PageContentEndRenderer extends RenderBase {

    public PageContentEndRenderer(Page inPage, String inSubmitTo, List inButtons, CrudForm inForm) {
        _page = inPage;
        _submitTo = inSubmitTo;
        _buttons = inButtons;
        _form = inForm;
    }

    /**
     * Closes the markup opened by PageContentStartRenderer, in reverse order. It ends the content
     * cell and body row, adds the footer row with its corner images, then closes the corner table
     * and the outer panel cell and row. The tag order must mirror the start renderer.
     */
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        StringBuffer sb = new StringBuffer(200);

        sb.append("\n\n<!-- end content -->\n");
        sb.append("</td>\n");

        sb.append("<td class=\"contentBody_right\">");
        sb.append("<img src=\"../../common/images/s.gif\" width=\"2\" height=\"2\">");
        sb.append("</td>\n");
        sb.append("</tr>\n");

        sb.append("<tr class=\"contentFooterRow\">\n");

        sb.append("<td class=\"contentFooterRow_leftCorner\">");
        sb.append("<img src=\"../../common/images/tabs/tab1/tabBodyCorner_bottomLeft.gif\" width=\"2\" height=\"2\">");
        sb.append("</td>\n");

        sb.append("<td>");
        sb.append("<img src=\"../../common/images/s.gif\" width=\"1\" height=\"2\">");
        sb.append("</td>\n");


        sb.append("<td>");
        sb.append("<img src=\"../../common/images/tabs/tab1/tabBodyCorner_bottomRight.gif\" width=\"2\" height=\"2\">");
        sb.append("</td>\n");
        sb.append("</tr>\n");

        sb.append("</table>\n");
        sb.append("</td>\n"); // end the "td" from the start renderer
        sb.append("</tr>\n"); // end the single-celled row that holds the "table" panel of actual content
        //then button panel

        if (_buttons != null && !_buttons.isEmpty()) {
            // start button panel
            sb.append("<!-- begin button panel -->\n");
            // The button panel is an extra row in the outer contentPanelTable. It is written only
            // when there is at least one button.
            sb.append("<tr>\n");
            sb.append("<td class=\"buttonArea\">\n");

            // annoyingly, the simplest way to get buttons to flow to the right
            // is to force a width to the left over, then add the buttons.
            sb.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"buttonTable\">\n");
            sb.append("<tr class=\"buttonRow\">\n");
            // This full-width empty cell takes up the leftover space so the buttons sit at the
            // right.
            sb.append("<td style=\"width:100%\">&nbsp;</td>\n");
            // add the buttons at the end of the area
            for (Iterator<ClickElement> iterator = _buttons.iterator(); iterator.hasNext();) {
                ClickElement link = iterator.next();
                // Each button is preceded by its own spacer cell.
                sb.append("<td>&nbsp;</td>\n");
                ClickElementRenderer r = new ClickElementRenderer(link);
                RenderController.render(sb, inRequestContext, r, link);

            }
            sb.append("</tr>\n");
            sb.append("</table>\n");

            sb.append("</td>\n"); // end the "td"
            sb.append("</tr>\n"); // end the single-celled row that holds buttons
            sb.append("<!-- end button panel -->\n");
        }

        // write closing html tags
        sb.append("</table>\n"); // end the main content area table

        // if this is a form, need to add magic hidden fields
        // and to end the form
        if (StringUtils.isNotEmpty(_submitTo)) {
            // The hidden fields and the form end tag are written only when _submitTo is non-empty.
            // That is the same condition under which the start renderer opens the form, so both
            // renderers must get the same submit path.
            sb.append(prHiddenInput("mark",""));
            sb.append(prHiddenInput("formSubmit", "YES"));
            if (_form != null) {
                String crudAction = _form.getAction();
                if (StringUtils.isNotEmpty(crudAction)) {
                    sb.append(prHiddenInput("action", crudAction));
                }

                String modelInstanceStr = _form.getModelInstanceKey();
                if (StringUtils.isNotEmpty(modelInstanceStr)) {
                    sb.append(prHiddenInput("modelInstanceKey", modelInstanceStr));
                }
                String queryKeyStr = _form.getQueryKey();
                if (StringUtils.isNotEmpty(queryKeyStr)) {
                    sb.append(prHiddenInput("queryKey", queryKeyStr));
                }

                int wp =_form.getWizardPageNumber();
                // A "page" request parameter from 1 to 99 overrides the form's wizard page number.
                // Any other value, a non-number included, keeps the form's value.
                String pageParam = inRequestContext.getParameter("page");
                if(StringUtils.isNotEmpty(pageParam)){
                    int param = NumberUtils.toInt(pageParam);
                    if(param > 0 && param < 100){
                        wp = param;
                    }
                }

                // The wizard page field is sent only for a positive page number.
                if (wp > 0) {
                    sb.append(prHiddenInput("wizardPageNumber", String.valueOf(wp)));
                }

                if (StringUtils.isNotEmpty(_form.getVariformId())) {
                    sb.append(prHiddenInput("variformId", _form.getVariformId()));
                }

            }
            if (_page != null) {
                String pageId = _page.getId();
                if (StringUtils.isNotEmpty(pageId)) {
                    sb.append(prHiddenInput("pageId", pageId));
                }
            }
            String osp = OriginalRequestUrlStasher.getOriginalUrl(inRequestContext);
            // This field is sent whenever the form is open, even when no original URL was stored.
            sb.append(prHiddenInput("originalServletPath",osp));


            sb.append(prHiddenInput("submitToPath",_submitTo));

            if (_form != null && StringUtils.isNotEmpty(_form.getViewPath())) {
                sb.append(prHiddenInput("viewPath",_form.getViewPath()));
            }


            // and the form end tag

            sb.append("</form>  \n");
        }

        return sb.toString();
    }

    /**
     * Create a hidden input with the given name and the html-filtered value.
     *
     * @return the html for a hidden input
     */
    public static String prHiddenInput(String inName, String inValue) {
        // Only the value is HTML-filtered. The name is inserted as given, so callers pass fixed
        // field names.
        return "<input \n" +
                "type=\"hidden\" " +
                " name=\"" + inName + "\"" +
                " value=\"" + ResponseUtils.filter(inValue) + "\" />";

    }

    private final Page _page;
    private final String _submitTo;
    private final List<ClickElement> _buttons;
    private final  CrudForm _form;
}
