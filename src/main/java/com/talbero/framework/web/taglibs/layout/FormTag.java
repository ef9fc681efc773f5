/*
 * Deprecated tag that opens a POST form around a single-cell table at its start, taking the form's
 * action from its own action attribute. At its end it closes the table and writes two hidden
 * inputs copied from the crud form bean, then closes the form.
 */
package com.talbero.framework.web.taglibs.layout;

import com.talbero.framework.web.taglibs.StandardFormTagSupport;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * Writes a POST form wrapped in a table, ending with hidden inputs for the
 * action and the model instance key of the crud form.
 */
@Deprecated
@SuppressWarnings({"FieldCanBeLocal"})
public class FormTag extends TagSupport {

    private String _action;


    public String getAction() {
        return _action;
    }

    public void setAction(String inAction) {
        _action = inAction;
    }

    public int doStartTag() throws JspException {
        JspWriter out = pageContext.getOut();
        try {
            out.println("<form ");
            out.println("method=\"POST\" ");
            out.println("action=\"" + _action + "\" ");
            out.println(">");
            out.println("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" style=\"height:100%\">");
            out.println("<tr style=\"height:100%\">");
            out.println("<td>");
        }
        catch (IOException io) {
        }
        // The body is written straight into the table cell opened above.
        return EVAL_BODY_INCLUDE;
    }



    public int doEndTag() throws JspException {
        JspWriter out = pageContext.getOut();
        try {

            Object value = null;
            try {
                out.println("</td>");
                out.println("</tr>");
                out.println("</table>");
                // Reads the bean's action property from whichever scope holds the form bean; a
                // lookup failure is ignored.
                value = RequestUtils.lookup(pageContext, StandardFormTagSupport.FORM_BEAN_NAME, "action", null);
            }
            catch (JspException e) {

            }
            // A non-null property value must be a String, or the cast throws. Null is written as
            // an empty value.
            String valueStr = (value != null) ? (String)value : "";
            out.println(prHiddenInput("action",valueStr));

            try {
                // value(_modelInstanceKey) is Struts mapped-property syntax, read from the bean's
                // keyed value property with the key _modelInstanceKey.
                value = RequestUtils.lookup(pageContext, StandardFormTagSupport.FORM_BEAN_NAME, "value(_modelInstanceKey)", null);
            }
            catch (JspException e) {

            }
            valueStr = (value != null) ? (String)value : "";
            // Posted back under a different key, modelInstanceKeyValue, than the one it was read
            // from.
            out.println(prHiddenInput("value(modelInstanceKeyValue)",valueStr));
            out.println("</form>");
        } catch (IOException io) {
        }
        return super.doEndTag();
    }

    // Only the value passes through ResponseUtils.filter, which escapes HTML special characters.
    // The name is inserted as given.
    public static String prHiddenInput(String inName, String inValue) {
        return "<input type=\"hidden\" "
            + " name=\"" + inName + "\""
            + " value=\"" + ResponseUtils.filter(inValue) + "\""
            + " />";
    }
}
