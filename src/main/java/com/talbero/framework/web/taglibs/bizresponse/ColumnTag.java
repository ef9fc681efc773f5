/*
 * Custom tag that turns its metafield settings into a TableColumn and hands it to the directly
 * enclosing TableTag when the tag ends. The column's display mode comes from the overridden
 * getDisplayMode, which lets the type attribute force hidden or view-only output over the
 * inherited mode. The linked and sortable attributes go straight into the column's constructor.
 */
package com.talbero.framework.web.taglibs.bizresponse;

import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.web.html.model.TableColumn;
import com.talbero.framework.web.taglibs.metafields.MetafieldWidgetTagSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.log4j.Logger;

/**
 * Mark to identify the columns for a specific table.
 *
 */
public class ColumnTag extends MetafieldWidgetTagSupport {


    // -----------------------------------------------------
    // Implementation of Tag functions
    // -----------------------------------------------------

    /**
     * Adds the column described by this tag to the enclosing table tag.
     *
     * @return always EVAL_PAGE
     * @throws javax.servlet.jsp.JspException any errors
     */
    public int doEndTag() throws JspException {

        // Only the immediate parent is checked, so a column nested inside any other tag within the
        // table is logged and dropped.
        Tag parent = getParent();

        if (parent instanceof TableTag) {
            TableTag tt = (TableTag) parent;
            DisplayMode dm = getDisplayMode();
            TableColumn col = new TableColumn(getFieldId(), getMetafieldDictionary(), dm, _linked, _sortable );
            // The GUI id is the field id followed by the suffix, e.g. field id amount and suffix 2
            // give amount2.
            col.setGuiId(getFieldId() + getSuffix());
            col.setLovExtraEntry(getExtraEntry());
            col.setWidgetType(getWidgetTypeResolved());
            col.setWidgetSubType(getWidgetSubTypeResolved());
            col.setRequired(isRequired());
            col.setDisplayMode(getDisplayMode()); //TODO remove the confusion of display modes
            tt.addColumn(col);

        } else {
            LOGGER.error("ColumnTag used outside of the Table tag not supported.");
        }
        return Tag.EVAL_PAGE;

    }

    protected DisplayMode getDisplayMode(){
        DisplayMode dm = super.getDisplayMode();
        // A hidden type yields HIDDEN and a read-only type yields VIEW_ONLY; any other value,
        // including the visible default, keeps the inherited mode.
        if(_type == TableColumn.APPEARANCE_HIDDEN){
            dm = DisplayMode.HIDDEN;
        } else if(_type == TableColumn.APPEARANCE_READONLY){
            dm = DisplayMode.VIEW_ONLY;
        }
        return dm;
    }


    @Deprecated
    public int getType() {
        return _type;
    }


    public void setType(final int inType) {
        _type = inType;
    }


    public String getLinked() {
        return _linked;
    }


    public void setLinked(final String inLinked) {
        _linked = inLinked;
    }

    public boolean getSortable() {
        return _sortable;
    }

    public void setSortable(boolean inSortable) {
        _sortable = inSortable;
    }

    /**
     * Column appearance code, compared against the TableColumn appearance constants; it stays
     * visible unless the page sets the type attribute.
     */
    private int _type = TableColumn.APPEARANCE_VISIBLE;
    private String _linked;
    private boolean _sortable = false;
    private static final Logger LOGGER = Logger.getLogger(ColumnTag.class);
}
