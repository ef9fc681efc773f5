package com.talbero.framework.web.taglibs.layout;

/**
 * A table tag that counts the rows nested in it and the cells of its widest row.
 */
public interface Table {

    void addRow();

    int getRowCount();

    /**
     * Keeps the largest count given.
     */
    void setMaxCellsInRow(int inCount);

    int getMaxCellsInRow();
}
