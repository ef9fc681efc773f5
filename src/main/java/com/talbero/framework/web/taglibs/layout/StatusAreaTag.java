/*
 * Buffers the tag body and re-emits it inside a div with id rh, followed by a script that copies
 * that div's HTML into the element found as statusArea and then empties the div.
 */
package com.talbero.framework.web.taglibs.layout;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class StatusAreaTag extends BodyTagSupport {

    public int doAfterBody() throws JspException {
        BodyContent bc = getBodyContent();
        String body = bc.getString();
        // The buffer is cleared after reading so the body is not written to the page a second
        // time.
        bc.clearBody();

        try {
            // Writes to the enclosing writer rather than the body buffer.
            JspWriter out = getPreviousOut();

            out.println("<div id=\"rh\">" + body + "</div>");

            out.println("<script type=\"text/javascript\">");
            out.println("sa = findObject(\"statusArea\");");
            out.println("replaceHTML = findObject(\"rh\");");
            out.println("sa.innerHTML = replaceHTML.innerHTML;");
            out.println("rh.innerHTML = \"\"");
            out.println("</script>");
        } catch (IOException e) {
            throw new JspTagException("TransformTag: " + e.getMessage());
        }

        // SKIP_BODY makes the body run only once.
        return SKIP_BODY;
    }
}
