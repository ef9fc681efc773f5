package com.talbero.framework.web.taglibs.layout;

import com.talbero.framework.web.html.model.ClickElement;

/**
 * A tag that takes over the buttons and links of the tags nested in it and renders them itself.
 */
public interface ClickElementHolder {

    void addClickElement(ClickElement inClickElement);
}
