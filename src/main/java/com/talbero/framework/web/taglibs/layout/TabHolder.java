package com.talbero.framework.web.taglibs.layout;

/**
 * A tag that collects named tab contents from the tags nested in it and draws them as tabs.
 */
public interface TabHolder {

    void addTabContents(String inName, String inContents);
}
