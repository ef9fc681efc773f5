/*
 * Base class for body tags that need the page's form bean: subclasses call getFormBean to fetch
 * the CrudForm stored under the crudForm name, or get null if there is none.
 */
package com.talbero.framework.web.taglibs;

import com.talbero.framework.web.util.CrudForm;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.util.RequestUtils;
import org.jetbrains.annotations.Nullable;

public abstract class StandardFormTagSupport extends BodyTagSupport{

	public static final String FORM_BEAN_NAME = "crudForm";

	@Nullable
    protected CrudForm getFormBean(){
		try {
			// No scope name is passed, so the lookup is not limited to one named scope.
			Object bean = RequestUtils.lookup(pageContext, FORM_BEAN_NAME, null);
			if(bean instanceof CrudForm){
				return (CrudForm) bean;
			}
		} catch (JspException e) {
			// A failed lookup is treated the same as a missing bean or one of another type.
			return null;
		}
		return null;
	}
	
}
