package com.talbero.framework.web.taglibs.layout;

/**
 * Marks the tags that write a whole table cell.
 */
public interface TableCell {
}
