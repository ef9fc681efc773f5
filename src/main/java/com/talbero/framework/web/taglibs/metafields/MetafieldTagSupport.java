/*
 * Shared base for the metafield tags: it holds the fieldId, suffix and required attributes. It
 * gives subclasses request-scoped access to the Struts form bean, the metafield dictionary and a
 * FieldUsageRenderer. Subclasses read values with lookupValue, consult isRequired, render, and
 * then call releaseInternal so a reused tag instance starts without the previous field id and
 * suffix.
 */
package com.talbero.framework.web.taglibs.metafields;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.util.FormModel;
import com.talbero.framework.util.FuzzyBoolean;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.html.view.FieldUsageRenderer;
import com.talbero.framework.web.taglibs.StandardFormTagSupport;
import com.talbero.framework.web.util.CrudForm;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.taglib.html.Constants;
import org.apache.struts.util.RequestUtils;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("serial")
public class MetafieldTagSupport extends StandardFormTagSupport {

    @Nullable
    @SuppressWarnings({"serial"})
    protected CrudForm getCrudForm() {
        Object object = null;
        try {
            // Struts looks the bean up by name in any scope; a lookup failure raises JspException,
            // which is logged and treated as no form.
            object = RequestUtils.lookup(pageContext, FORM_BEAN_NAME, null, null);
            // A bean that exists but is not a CrudForm also yields null, so callers must handle
            // null.
            if (object == null || !(object instanceof CrudForm)) {
                return null;
            }

        } catch (JspException e) {
            LOGGER.error("getCrudForm: Can't find crud form.");
            return null;
        }
        return (CrudForm) object;
    }

    @Nullable
    protected FormModel getFormModel() {
        CrudForm cf = getCrudForm();
        if (cf != null) {
            return cf.getFormModel();
        }

        return null;
    }

    @Nullable
    @SuppressWarnings({"serial"})
    protected Object lookupValue(String inFieldId) {
        Object value = null;
        try {
            // "value(id)" is a mapped-property expression, so Struts reads the value through the
            // form bean's keyed value accessor; a lookup failure leaves the result null.
            value = RequestUtils.lookup(pageContext, FORM_BEAN_NAME, "value(" + inFieldId + ")", null);
        } catch (JspException je) {
            // do nothing
        }
        return value;
    }

    public String getFieldId() {
        return _fieldId;
    }

    public void setFieldId(String inFieldId) {
        _fieldId = inFieldId;
    }

    public String getSuffix() {
        // Null and empty both become "", so callers can concatenate directly, e.g. "amount" +
        // getSuffix() gives "amount" rather than "amountnull".
        return StringUtils.isEmpty(_suffix) ? "" : _suffix;
    }

    public void setSuffix(String inSuffix) {
        _suffix = inSuffix;
    }

    public String getName() {
        return _beanName;
    }

    public void setName(String inName) {
        _beanName = inName;
    }

    protected IMetafieldDictionary getMetafieldDictionary() {
        WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(pageContext.getRequest());
        return wrc.getIMetafieldDictionary();
    }

    public FieldUsageRenderer createMetafieldRenderer()
    {
        WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(pageContext.getRequest());
        return new FieldUsageRenderer(wrc);
    }

    protected void releaseInternal() {
        // Only fieldId and suffix are cleared here; subclasses clear their own state and then call
        // this.
        _fieldId = null;
        _suffix = null;
    }

    public MetafieldTagSupport() {
        _fieldId = null;
    }

    public boolean isRequired() {
        boolean def = true;
        // The dictionary is consulted only when no required attribute was set; an explicit
        // setRequired value is passed to FuzzyBoolean.getValue along with that default.
        if (_required == FuzzyBoolean.UNSPECIFIED) {
            def = getMetafieldDictionary().isFieldValidationRequired(MetafieldIdFactory.valueOf(getFieldId()));
        }

        return FuzzyBoolean.getValue(_required, def);
    }

    public void setRequired(boolean inRequired) {
        _required = inRequired ? FuzzyBoolean.TRUE : FuzzyBoolean.FALSE;
    }

    // --- Private Members
    private String _beanName = Constants.BEAN_KEY;
    private String _fieldId;
    private FuzzyBoolean _required = FuzzyBoolean.UNSPECIFIED;
    private String _suffix;
    private static final Logger LOGGER = Logger.getLogger(MetafieldTagSupport.class);
}
