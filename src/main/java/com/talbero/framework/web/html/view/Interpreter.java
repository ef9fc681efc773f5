package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.context.WebRequestContext;

/**
 * Turns what a widget submitted back into a field's value.
 */
public interface Interpreter {

    /**
     * @return the submitted text as the field's value text
     * @throws BizViolation when the input can not be a value of the field
     */
    String interpret(WebRequestContext inWebRequestContext, MetafieldId inFieldId, String inValueStr) throws BizViolation;

    /**
     * @return the submitted text checked and converted to the field's value
     * @throws BizViolation when the input can not be a value of the field
     */
    Object validateAndConvert(RequestContext inRequestContext, IMetafieldDictionary inMetafieldDictionary, Metafield inMetafield,
                              MetafieldId inMetafieldId, String inValue) throws BizViolation;
}
