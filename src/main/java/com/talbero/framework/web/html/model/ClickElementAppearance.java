package com.talbero.framework.web.html.model;

/**
 * How a click element shows on the page: a button, or a link of text, image or both.
 */
public enum ClickElementAppearance {
    BUTTON,
    HYPERLINK,
    /**
     * Shows only the image; the label is its alt text.
     */
    ICONIC_HYPERLINK,
    /**
     * The image left of the label.
     */
    DECORATED_HYPERLINK_LEFT,
    /**
     * The image right of the label.
     */
    DECORATED_HYPERLINK_RIGHT
}
