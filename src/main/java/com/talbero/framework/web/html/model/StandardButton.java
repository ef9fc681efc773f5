/*
 * Holds a fixed set of standard button definitions, each pairing a name with a label key and a
 * skin-relative image path, and copies them onto click elements. setToStandardButton applies a
 * given definition directly, while resetFromStandardButton first finds the definition by name in
 * ALL and then delegates to it. The definitions are shared constants, so an element is given a
 * copy of a definition's image and never the definition's own AppUri.
 */
package com.talbero.framework.web.html.model;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The buttons every page uses alike, each with its label and image, known by name to the tags.
 */
public final class StandardButton {

    /**
     * Buttons built with a null image path get an AppUri with no path set, so an element given one
     * of them reports hasImage as false.
     */
    public static final StandardButton SUBMIT_BUTTON = new StandardButton("submit", "LABEL_BUTTON_SUBMIT", null);
    public static final StandardButton CANCEL_BUTTON = new StandardButton("cancel", "LABEL_BUTTON_CANCEL", null);
    public static final StandardButton RUN_QUERY_BUTTON = new StandardButton("runQuery", "LABEL_BUTTON_RUN_QUERY", null);
    public static final StandardButton DELETE_BUTTON = new StandardButton("delete", "LABEL_BUTTON_DELETE", "icons/delete.gif");
    public static final StandardButton ADD_BUTTON = new StandardButton("add", "LABEL_BUTTON_ADD", "icons/add.gif");
    public static final StandardButton NEW_SEARCH_BUTTON = new StandardButton("newSearch", "LABEL_BUTTON_NEW_SEARCH", "icons/search.gif");
    public static final StandardButton EDIT_BUTTON = new StandardButton("edit", "LABEL_BUTTON_EDIT", "icons/edit.gif");
    public static final StandardButton LOCK_BUTTON = new StandardButton("lock", "LABEL_BUTTON_LOCK", "icons/lock.gif");

    /**
     * resetFromStandardButton searches only this array, so a new constant must also be listed here
     * to be found by name.
     */
    private static final StandardButton[] ALL = {SUBMIT_BUTTON, CANCEL_BUTTON, RUN_QUERY_BUTTON, DELETE_BUTTON, ADD_BUTTON,
            NEW_SEARCH_BUTTON, EDIT_BUTTON, LOCK_BUTTON};

    private StandardButton(String inName, String inLabelKey, String inSkinRelativeImagePath) {
        _name = inName;
        _labelKey = PropertyKeyFactory.valueOf(inLabelKey);
        _image = new AppUri();
        _image.setSkinRelativePath(inSkinRelativeImagePath);
    }

    /**
     * Gives the element the label and image of the standard button.
     */
    public static void setToStandardButton(ClickElement inOutClickElement, StandardButton inStandardButton) {
        inOutClickElement.setLabelResourceKey(inStandardButton._labelKey);
        // The copy keeps the constant's own AppUri out of the element.
        inOutClickElement.setImagePath(new AppUri(inStandardButton._image));
    }

    /**
     * Gives the element the label and image of the standard button of that name; an unknown name
     * is logged and leaves the element unchanged.
     */
    public static void resetFromStandardButton(ClickElement inOutClickElement, String inStandardButtonName) {
        for (StandardButton button : ALL) {
            // StringUtils.equals accepts null, so a null name matches no button and is logged. For
            // example, "edit" matches EDIT_BUTTON and gives LABEL_BUTTON_EDIT with
            // "icons/edit.gif".
            if (StringUtils.equals(button._name, inStandardButtonName)) {
                setToStandardButton(inOutClickElement, button);
                return;
            }
        }
        LOGGER.error("resetFromStandardButton: no standard button named " + inStandardButtonName);
    }

    private final String _name;
    private final PropertyKey _labelKey;
    private final AppUri _image;

    private static final Logger LOGGER = Logger.getLogger(StandardButton.class);
}
