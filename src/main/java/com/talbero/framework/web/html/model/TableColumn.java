/*
 * Describes one table column as a field usage plus a display mode, a link value, a sortable flag
 * and an attached XML element. The short constructor sets the display mode, an empty link and
 * leaves sorting off. The long constructor runs the short one first, then overwrites the link and
 * sortable values. The order and image-path constants are plain values for callers.
 */
package com.talbero.framework.web.html.model;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.presentation.util.DisplayMode;

import org.jdom.Element;

public class TableColumn extends FieldUsageModel {
    @Deprecated
    public static final int APPEARANCE_VISIBLE = 1;

    @Deprecated
    public static final int APPEARANCE_HIDDEN = 2;

    @Deprecated
    public static final int APPEARANCE_READONLY = 3;


    public static final String ORDER_DESC = "desc";
    public static final String ORDER_ASC = "asc";

    public static final String SORT_DESCENDING = "/images/sortDescending.gif";
    public static final String SORT_ASCENDING = "/images/sortAscending.gif";

    private String _linked;
    private Element _element;
    private boolean _sortable;

    public TableColumn(String inFieldId, IMetafieldDictionary inMetafieldDictionary, DisplayMode inAppearance) {
        super(inFieldId, inMetafieldDictionary);
        setDisplayMode(inAppearance);
        // An empty string rather than null, so getLinked on a column built by this constructor
        // never returns null.
        this._linked = "";
    }

    public TableColumn(String inFieldId, IMetafieldDictionary inMetafieldDictionary, DisplayMode inAppearance, String inLinked,
                boolean inSortable) {
        this(inFieldId, inMetafieldDictionary, inAppearance);
        this._linked = inLinked;
        this._sortable = inSortable;
    }

    public Element getElement() {
        return _element;
    }

    public void setElement(Element inElement) {
        _element = inElement;
    }

    public String getLinked() {
        return _linked;
    }

    /**
     * Returns the same field as isSortable.
     */
    public boolean getSortable() {
        return _sortable;
    }

    public boolean isSortable() {
        return _sortable;
    }
}
