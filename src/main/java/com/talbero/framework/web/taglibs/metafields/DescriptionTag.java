/*
 * Writes the translated description of the field named by the fieldId attribute. The field id is
 * resolved in the request's metafield dictionary, the metafield's description key is passed to the
 * request's message translator, and the resulting text is printed to the page at the end tag.
 */
package com.talbero.framework.web.taglibs.metafields;

import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.web.context.WebRequestContextFactory;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Writes the localized description of the field.
 */
@SuppressWarnings("serial")
public class DescriptionTag extends MetafieldTagSupport {


    @Override
    public int doEndTag() throws JspException {
        // Use the tag buffer to prepare the output
        final JspWriter out = pageContext.getOut();
        try {
            Metafield metafield = getMetafieldDictionary().findMetafield(MetafieldIdFactory.valueOf(getFieldId()));
            // An id the dictionary does not know produces no output rather than an error, and the
            // tag still releases its state and lets the page continue.
            if (metafield != null) {
                PropertyKey descKey = metafield.getDescriptionKey();
                RequestContext context = WebRequestContextFactory.getInstance().getWebRequestContext(pageContext.getRequest());
                MessageTranslator translator = context.getMessageTranslator();
                out.print(translator.getMessage(descKey));
            }
        } catch (IOException e) {
            throw new JspException(e);
        }

        releaseInternal();
        return EVAL_PAGE;
    }

}
