package com.talbero.framework.web.taglibs.layout;

/**
 * A row tag that counts the columns its cells take.
 */
public interface TableRow {

    void addColumns(int inHowMany);

    int getColumnCount();
}
