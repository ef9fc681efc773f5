package com.talbero.framework.web.html.view.lov;

import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;

/**
 * Writes the script a field adds to its list-of-values input; the field carries it in its
 * "HTML_LOV_SCRIPT" attribute.
 */
public interface ILovScriptWriter {

    /**
     * @param inInputId the id of the text input the script works on
     * @return the script, without the script tags
     */
    String writeScript(WebRequestContext inRequestContext, WidgetModel inModel, String inInputId);
}
