/*
 * Debug tag that prints, at its end tag, the HTML table rendering of the crud form bean stored
 * under the standard form bean name.
 */
package com.talbero.framework.web.taglibs.debug;

import com.talbero.framework.web.taglibs.StandardFormTagSupport;
import com.talbero.framework.web.util.CrudForm;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.RequestUtils;

public class FormBeanContentsTag extends TagSupport {

	public int doEndTag() throws JspException {

		JspWriter out = pageContext.getOut();
		// A null scope makes Struts search every scope, starting with page scope.
		CrudForm cf = (CrudForm) RequestUtils.lookup(pageContext, StandardFormTagSupport.FORM_BEAN_NAME, null);
		try {
			out.print(cf.toHtmlTable());

		} catch (IOException ioe) {
			throw new JspException(ioe);
		}

		return super.doEndTag();
	}
}
